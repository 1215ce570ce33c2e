/*
 * Binds a list of FileInfo entries to rows of the item_file layout, showing each file's name and,
 * for most entries, its time text. Rows are recycled: a new row is inflated only when the list
 * passes no view to reuse. Its two text views are cached in a ViewHolder tag so later binds skip
 * the lookups. The adapter reads the same list object given to the constructor, so the caller's
 * later changes to it show once the adapter refreshes.
 */
package com.jaldario.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldario.document.file.FileInfo;
import com.jaldario.document.reader.R;
import com.radaee.reader.MainActivity;

import java.util.ArrayList;

public class ListFileAdapter extends ArrayAdapter<FileInfo> {
    /**
     * Holds the caller's list itself, the same object the ArrayAdapter superclass stores, so
     * getView and the inherited count read the same entries.
     */
    private ArrayList<FileInfo> arrFile = new ArrayList<FileInfo>();
    private LayoutInflater inflater;

    public ListFileAdapter(Context context, int resource, ArrayList<FileInfo> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arrFile = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file, parent, false);
            TextView tvFileName = (TextView) convertView.findViewById(R.id.tvNameFile);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvNameFile = tvFileName;
            viewHolder.tvTime = tvTime;
            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvNameFile.setText(arrFile.get(position).getName());
        // The time text is set only when both tests pass; otherwise tvTime is cleared, so a
        // recycled row shows no earlier file's time.
        if ((!arrFile.get(position).getTime().equals("2016 1 1 1 1")) && !"Home".equals(arrFile.get(position).getName()))
            viewHolder.tvTime.setText(arrFile.get(position).getTime());
        else
            viewHolder.tvTime.setText("");

        viewHolder.tvNameFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainAct = (MainActivity) getContext();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvNameFile;
        TextView tvTime;
        ImageView imvCancel;

    }
}

/*
 * Fills a RecyclerView with one item_pdf row per FileInfo. Each file's byte count becomes a KB or
 * MB label, and the name, path and label go to RecyclerItemViewHolder.setItemText, which also
 * attaches the row's click actions. The list is kept by reference, so the caller's later changes
 * show after a refresh.
 */
package com.jaldario.document.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldario.document.file.FileInfo;
import com.jaldario.document.reader.R;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RecyclerAdapter";
    private Activity context;
    private ArrayList<FileInfo> arr;
    private LayoutInflater inflater;

    public RecyclerAdapter(Activity context, ArrayList<FileInfo> objects) {
        this.context = context;
        arr = objects;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false);
        ImageView imvInfo = (ImageView) view.findViewById(R.id.imv_info_file);

        // The holder finds its own views by id in this inflated row, so the view must come from
        // item_pdf.
        return RecyclerItemViewHolder.newInstance(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecyclerItemViewHolder
        // instances.
        RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;
        String itemText = arr.get(position).getName();
        String itemPath = arr.get(position).getPath();
        // getSize must hold a decimal integer string; parseLong throws NumberFormatException on
        // anything else, including values above Long.MAX_VALUE.
        long size = Long.parseLong(arr.get(position).getSize());
        // Integer division truncates. For example, 5000000 gives 4882, which is 1024 or more, so it
        // is divided again and shown as 4 MB.
        size = size / 1024;
        String textSize;
        if (size >= 1024) {
            size = size / 1024;
            textSize = size + " MB";
        } else {
            textSize = size + " KB";
        }

        holder.setItemText(itemText, itemPath, textSize);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return arr == null ? 0 : arr.size();
    }
}

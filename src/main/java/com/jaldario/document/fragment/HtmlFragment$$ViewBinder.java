/*
 * Binds an HtmlFragment's recyclerView field to the view with id recyclerView2 in the given
 * source, and sets the field back to null on unbind.
 */
package com.jaldario.document.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldario.document.reader.R;

public class HtmlFragment$$ViewBinder<T extends HtmlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, naming the quoted field in its message.
    view = finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView2, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}

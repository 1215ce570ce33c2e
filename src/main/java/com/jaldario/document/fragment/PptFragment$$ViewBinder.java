/*
 * Connects the view with id recyclerView2, found in the given source, to the fragment's
 * recyclerView field during bind, casting it to the field's type; unbind sets the field back to
 * null.
 */
package com.jaldario.document.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldario.document.reader.R;

public class PptFragment$$ViewBinder<T extends PptFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView2, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}

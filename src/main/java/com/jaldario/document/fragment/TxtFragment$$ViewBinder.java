/*
 * Looks up the view with id recyclerView2 in source and assigns it, cast, to the target fragment's
 * recyclerView field; unbind clears that field to null so the fragment drops the view.
 */
package com.jaldario.document.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldario.document.reader.R;

public class TxtFragment$$ViewBinder<T extends TxtFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView2, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}

/*
 * ButterKnife binder for WordFragment: bind looks up the required view R.id.recyclerView2 in
 * source and stores it in target.recyclerView, and unbind sets that field back to null.
 */
package com.jaldario.document.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldario.document.reader.R;

public class WordFragment$$ViewBinder<T extends com.jaldario.document.fragment.WordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView2, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}

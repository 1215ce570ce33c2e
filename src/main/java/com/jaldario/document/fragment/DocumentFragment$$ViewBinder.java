/*
 * Binds a DocumentFragment's recyclerView field to the view with id recyclerView2 and clears that
 * field on unbind.
 */
package com.jaldario.document.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldario.document.reader.R;

public class DocumentFragment$$ViewBinder<T extends DocumentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView2, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView2, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // After unbind the field is null again, so fragment code that touches recyclerView has to run
    // while the views are bound.
    target.recyclerView = null;
  }
}

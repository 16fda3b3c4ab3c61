/*
 * Callback contract for the update check; the body arrives as unparsed text.
 */
package com.valtavel.yyz.ui.view;

/**
 * Receives the raw update-check response body from UpdateCallback.
 */
public interface UpdateView {
  void onUpdateInfo(String body);
}

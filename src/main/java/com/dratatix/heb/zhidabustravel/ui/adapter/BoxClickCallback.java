/*
 * Receives the history entry whose BoxAdapter row was tapped.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

public interface BoxClickCallback {
    void clickItem(DBBaseMode data);
}

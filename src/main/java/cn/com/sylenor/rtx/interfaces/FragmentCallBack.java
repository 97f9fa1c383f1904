/*
 * Callback with one no-argument method, showLeftMenu, called on a fragment's host.
 */
package cn.com.sylenor.rtx.interfaces;

public interface FragmentCallBack {
    public void showLeftMenu();
}

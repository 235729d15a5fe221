package com.dranolia.chat.welcome;

/**
 * 界面切换监听接口
 */
public interface OnViewChangeListener {
    /**
     * 界面切换回调方法
     *
     * @param position 表示当前停留的界面
     */
    void OnViewChange(int position);
}

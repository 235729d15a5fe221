package com.dranolia.chat.update;

/**
 * Single-method callback used to hand an arbitrary result back to the caller.
 */
public interface ICallbackResult {
    
    /**
     * 回调结果
     * @param obj 回调对象
     */
    public void OnBackResult(Object obj);
}

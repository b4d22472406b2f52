/*
 * Declares a one-method callback that hands back a result as an untyped Object.
 */
package com.ixveria.smkf_tech.interfaces;

public interface ICallbackResult {
    public void OnBackResult(Object o);
}

/*
 * Plain stand-in for the QQ open SDK's IUiListener (not served): the listener a share call is
 * handed, on which QQ answers later; nothing in the app reads that answer.
 */
package com.tencent.tauth;

public interface IUiListener {
}

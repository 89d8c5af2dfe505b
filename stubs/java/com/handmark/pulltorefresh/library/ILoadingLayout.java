/*
 * Stand-in for the modified pull-to-refresh library the app was built with (not served by any
 * registry): the type returned by getLoadingLayoutProxy(). The app only fetches it and sets no
 * label, and this stand-in draws no loading header, so it has no members.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
}

/*
 * Empty marker type for the entries the SDK keeps in loginEventMarkers; it declares no methods.
 */
package com.privilin.loginplugin;

interface LoginEventMarker {
}

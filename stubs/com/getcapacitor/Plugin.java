// Stand-in for Capacitor's Plugin, which can't be had here: the app names it only as a type.
package com.getcapacitor;

public class Plugin {
}

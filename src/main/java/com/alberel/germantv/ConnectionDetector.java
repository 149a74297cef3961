package com.alberel.germantv;

/** Declared by DashBoard; nothing calls it. */
public class ConnectionDetector {
}

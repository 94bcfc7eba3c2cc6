// Stand-in for Qiyu's UICustomization: holds the title placement.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
}

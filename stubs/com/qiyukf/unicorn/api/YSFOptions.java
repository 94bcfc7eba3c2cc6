// Stand-in for Qiyu's YSFOptions: holds the UI customisation.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public UICustomization uiCustomization;
}

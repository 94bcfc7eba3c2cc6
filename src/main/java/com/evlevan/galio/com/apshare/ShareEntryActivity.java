/*
 * Empty subclass that exposes Umeng's share callback activity under this package.
 */
package com.evlevan.galio.com.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity{
}

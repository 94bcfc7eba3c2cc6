// Stand-in for smallvideorecord's automatic VBR setting: no encoder here.
package com.zero.smallvideorecord.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {
}

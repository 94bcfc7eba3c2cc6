// Stand-in for smallvideorecord's bitrate setting base class: no encoder here.
package com.zero.smallvideorecord.model;

public abstract class BaseMediaBitrateConfig {
}

/*
 * Empty response type for the live audience count report.
 */
package com.evlevan.galio.com.bean;

public class LiveCountData {
}

// Stand-in for the Tencent X5 web kit's SSL error: an empty wrapper (the app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}

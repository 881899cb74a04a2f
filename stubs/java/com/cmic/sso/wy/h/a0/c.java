// Stand-in for China Mobile's one-click login SDK class com.cmic.sso.wy.h.a0.c:
// the "stream exhausted" exception that the decoder d throws when the input has been read to the end.
package com.cmic.sso.wy.h.a0;

import java.io.IOException;

public class c extends IOException {
}

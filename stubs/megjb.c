/* Stand-in for the native library megjb that China Mobile's billing SDK brings: empty, so that
   System.loadLibrary("megjb") finds it. The build makes libmegjb.so from this file. */

/*
 * Base wrapper for a native font collection, holding one pointer and a flag for whether Java must
 * free it.
 */
package net.norlalix.core.jni;

public class IFontsCollection {
  private long swigCPtr;
  private boolean swigCMemOwn;
  
  protected IFontsCollection(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  
  protected static long getCPtr(IFontsCollection obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  protected void finalize() {
    delete();
  }

  
  /**
   * Synchronized and idempotent: the pointer is zeroed so a second call from finalize or another
   * thread does nothing, and the native delete runs only if owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        OsmAndCoreJNI.delete_IFontsCollection(swigCPtr);
      }
      
      swigCPtr = 0;
    }
    
  }
  
  
  public String findSuitableFont(String text, boolean isBold, boolean isItalic) {
    return OsmAndCoreJNI.IFontsCollection_findSuitableFont(swigCPtr, this, text, isBold, isItalic);
  }
  
  
  public SWIGTYPE_p_SkTypeface obtainTypeface(String fontName) {
    long cPtr = OsmAndCoreJNI.IFontsCollection_obtainTypeface(swigCPtr, this, fontName);
    // Zero becomes null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_SkTypeface(cPtr, false);
  }
  
}

/*
 * Wraps a native caching font collection for looking up typefaces and font bytes by name; it keeps
 * its own native pointer plus an upcast one held by the IFontsCollection base, and delete frees
 * them derived first.
 */
package net.norlalix.core.jni;

public class CachingFontsCollection extends IFontsCollection {
  private boolean swigCMemOwnDerived;
  private long swigCPtr;
  
  protected CachingFontsCollection(long cPtr, boolean cMemoryOwn)
  {
    // The base always owns the upcast handle, whatever cMemoryOwn says.
    super(OsmAndCoreJNI.CachingFontsCollection_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  
  protected static long getCPtr(CachingFontsCollection obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  protected void finalize() {
    delete();
  }

  
  public synchronized void delete() {
    if (swigCPtr != 0)
    {
      if (swigCMemOwnDerived)
      {
        swigCMemOwnDerived = false;
        OsmAndCoreJNI.delete_CachingFontsCollection(swigCPtr);
      }
      
      swigCPtr = 0;
    }
    
    super.delete();
  }
  
  
  public SWIGTYPE_p_SkTypeface obtainTypeface(String fontName) {
    long cPtr = OsmAndCoreJNI.CachingFontsCollection_obtainTypeface(swigCPtr, this, fontName);
    // A zero pointer becomes null; the typeface wrapper is built without ownership.
    return (cPtr == 0) ? null : new SWIGTYPE_p_SkTypeface(cPtr, false);
  }
  
  
  public SWIGTYPE_p_QByteArray obtainFont(String fontName) {
    return new SWIGTYPE_p_QByteArray(OsmAndCoreJNI.CachingFontsCollection_obtainFont(swigCPtr, this, fontName), true);
  }
  
}

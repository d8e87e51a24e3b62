/*
 * Opaque holder for a native pointer to a list of resource fonts, with no delete, so it never
 * frees what it points to.
 */
package net.norlalix.core.jni;

public class SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t {
  private long swigCPtr;
  
  /**
   * futureUse is ignored.
   */
  protected SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t() {
    swigCPtr = 0;
  }

  
  protected static long getCPtr(SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

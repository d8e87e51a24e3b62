/*
 * Wraps the native core font collection, adding font selection by text and style, a shared default
 * instance, and static access to a class-wide list of resource fonts. Instances chain three
 * handles through CachingFontsCollection and IFontsCollection, and delete releases them from this
 * class down to the base. CoreResourcesFont wraps one entry of that list, each setter and getter
 * reading or writing a native field through its pointer.
 */
package net.norlalix.core.jni;

public class CoreFontsCollection extends CachingFontsCollection {
  private boolean swigCMemOwnDerived;
  private long swigCPtr;
  
  protected CoreFontsCollection(long cPtr, boolean cMemoryOwn)
  {
    // Ownership of this class's own pointer follows cMemoryOwn; the upcast handle passed up is
    // always owned.
    super(OsmAndCoreJNI.CoreFontsCollection_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  
  protected static long getCPtr(CoreFontsCollection obj)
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
        OsmAndCoreJNI.delete_CoreFontsCollection(swigCPtr);
      }
      
      swigCPtr = 0;
    }
    
    // Runs after this level's pointer is cleared, so a repeated delete only reaches the base
    // levels, which also check for zero.
    super.delete();
  }
  
  
  public CoreFontsCollection() {
    this(OsmAndCoreJNI.new_CoreFontsCollection(), true);
  }
  
  
  /**
   * Static, so it replaces the list shared by every instance; a null value passes pointer 0.
   */
  public static void setFonts(SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t value) {
    OsmAndCoreJNI.CoreFontsCollection_fonts_set(SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t.getCPtr(value));
  }
  
  
  public static SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t getFonts() {
    long cPtr = OsmAndCoreJNI.CoreFontsCollection_fonts_get();
    // The returned list wrapper owns nothing and has no delete.
    return (cPtr == 0) ? null : new SWIGTYPE_p_QListT_OsmAnd__CoreFontsCollection__CoreResourcesFont_t(cPtr, false);
  }
  
  
  public String findSuitableFont(String text, boolean isBold, boolean isItalic) {
    return OsmAndCoreJNI.CoreFontsCollection_findSuitableFont(swigCPtr, this, text, isBold, isItalic);
  }
  
  
  public SWIGTYPE_p_QByteArray obtainFont(String fontName) {
    return new SWIGTYPE_p_QByteArray(OsmAndCoreJNI.CoreFontsCollection_obtainFont(swigCPtr, this, fontName), true);
  }
  
  
  public static CoreFontsCollection getDefaultInstance() {
    long cPtr = OsmAndCoreJNI.CoreFontsCollection_getDefaultInstance();
    // Each call makes a new owning wrapper, so deleting or finalizing it calls the native delete
    // for that handle.
    return (cPtr == 0) ? null : new CoreFontsCollection(cPtr, true);
  }
  
  

  public static class CoreResourcesFont {
    protected boolean swigCMemOwn;
    private long swigCPtr;
    
    protected CoreResourcesFont(long cPtr, boolean cMemoryOwn)
    {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
  
    
    protected static long getCPtr(CoreResourcesFont obj)
    {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
  
    
    protected void finalize() {
      delete();
    }
  
    
    /**
     * Unlike the collection classes there is no base to release, so clearing the pointer ends it;
     * later accessor calls pass pointer 0.
     */
    public synchronized void delete() {
      if (swigCPtr != 0)
      {
        if (swigCMemOwn)
        {
          swigCMemOwn = false;
          OsmAndCoreJNI.delete_CoreFontsCollection_CoreResourcesFont(swigCPtr);
        }
        
        swigCPtr = 0;
      }
      
    }
    
    public CoreResourcesFont() {
      this(OsmAndCoreJNI.new_CoreFontsCollection_CoreResourcesFont(), true);
    }
    
    
    public void setResource(String value) {
      OsmAndCoreJNI.CoreFontsCollection_CoreResourcesFont_resource_set(swigCPtr, this, value);
    }
    
    
    public String getResource() {
      return OsmAndCoreJNI.CoreFontsCollection_CoreResourcesFont_resource_get(swigCPtr, this);
    }
    
    
    public void setBold(boolean value) {
      OsmAndCoreJNI.CoreFontsCollection_CoreResourcesFont_bold_set(swigCPtr, this, value);
    }
    
    
    public boolean getBold() {
      return OsmAndCoreJNI.CoreFontsCollection_CoreResourcesFont_bold_get(swigCPtr, this);
    }
    
    
    public void setItalic(boolean value) {
      OsmAndCoreJNI.CoreFontsCollection_CoreResourcesFont_italic_set(swigCPtr, this, value);
    }
    
    
    public boolean getItalic() {
      return OsmAndCoreJNI.CoreFontsCollection_CoreResourcesFont_italic_get(swigCPtr, this);
    }
    
  }
}

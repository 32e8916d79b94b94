/*
 * Marks an NVSRAM byte attribute as global by giving it the GLOBAL_NVSRAM_BYTE type.
 */
package zaltevo.v0710api08.sam.scriptengine;

public class GlobalNVSRAMAttribute extends NVSRAMAttribute
{
  public GlobalNVSRAMAttribute()
  {

  }

  public GlobalNVSRAMAttribute(int offset)
  {
      super(offset);
      // Runs after super(offset) and replaces the NVSRAM_BYTE type set there.
      setAttributeType(GLOBAL_NVSRAM_BYTE);
  }
}

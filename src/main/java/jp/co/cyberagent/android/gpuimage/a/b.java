package jp.co.cyberagent.android.gpuimage.a;

import jp.co.cyberagent.android.gpuimage.Rotation;

class b
{
  /**
   * Maps each Rotation ordinal to a fixed case number, so a switch on Rotation keeps working if
   * the enum's constants are reordered; entries left at 0 match no case.
   */
  static final int[] $SwitchMap$jp$co$cyberagent$android$gpuimage$Rotation = new int[Rotation.values().length];
  
  static
  {
    // A constant missing from the running Rotation class throws NoSuchFieldError, which is caught
    // so the other mappings still load.
    try
    {
      $SwitchMap$jp$co$cyberagent$android$gpuimage$Rotation[Rotation.ROTATION_90.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1) {}
    try
    {
      $SwitchMap$jp$co$cyberagent$android$gpuimage$Rotation[Rotation.ROTATION_180.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2) {}
    try
    {
      $SwitchMap$jp$co$cyberagent$android$gpuimage$Rotation[Rotation.ROTATION_270.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError3) {}
    try
    {
      $SwitchMap$jp$co$cyberagent$android$gpuimage$Rotation[Rotation.NORMAL.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError4) {}
  }
}

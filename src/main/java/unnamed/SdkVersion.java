/*
 * Version object whose equality, hash and ordering all depend on its integer value, which the
 * no-argument constructor sets to 132096. toString always returns "2.4.0", whatever the value.
 */
package unnamed;

public final class SdkVersion implements Comparable {
   public final int value;
   public static final SdkVersion DEFAULT = new SdkVersion();

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         if(!(other instanceof SdkVersion)) {
            other = null;
         }

         SdkVersion version = (SdkVersion)other;
         return version == null?false:this.value == version.value;
      }
   }

   @Override
   public final int compareTo(Object other) {
      // A non-SdkVersion argument throws ClassCastException here, whereas equals simply returns
      // false for one.
      SdkVersion version = (SdkVersion)other;
      return this.value - version.value;
   }

   @Override
   public final int hashCode() {
      return this.value;
   }

   @Override
   public final String toString() {
      return "2.4.0";
   }

   public SdkVersion() {
      this.value = 132096;
   }
}

package CyveVio;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;

/**
 * Reads OpenPGP key blocks (RFC 4880) through Bouncy Castle's OpenPGP library.
 */
class PacketParser
{
  /**
   * Adds the keys found in the first len bytes of data to keys, each primary key before its
   * subkeys, as PGPPublicKey; a secret key block adds PGPSecretKey unless publicOnly is set. Each
   * problem goes to errors, and reading stops at the first packet that cannot be read.
   */
  static void parseInto(byte[] data, int len, Vector keys, boolean publicOnly, ValidationResult errors)
  {
    PGPObjectFactory factory = new PGPObjectFactory(Arrays.copyOf(data, len), new BcKeyFingerprintCalculator());
    try {
      Object item;
      while ((item = factory.nextObject()) != null) {
        Iterator it;
        if (item instanceof PGPPublicKeyRing) {
          it = ((PGPPublicKeyRing) item).getPublicKeys();
        }
        else if (item instanceof PGPSecretKeyRing) {
          it = publicOnly ? ((PGPSecretKeyRing) item).getPublicKeys() : ((PGPSecretKeyRing) item).getSecretKeys();
        }
        else {
          errors.add("Unexpected " + item.getClass().getSimpleName() + " in key block.");
          continue;
        }
        while (it.hasNext()) {
          keys.add(it.next());
        }
      }
    }
    catch (IOException ex) {
      errors.add("Bad key block: " + Strings.describeError(ex));
    }
  }
}

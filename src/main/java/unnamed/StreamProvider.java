/*
 * Opens named input and output streams, letting PropertyStore load and save without depending on
 * one storage backing.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProvider
{
    public InputStream openInput(String name) throws FileNotFoundException;
    public OutputStream openOutput(String name) throws FileNotFoundException;
}

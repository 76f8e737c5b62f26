/*
 * Adapts a Platform to the StreamProvider interface by passing each open request, with the same
 * name, straight to the Platform's own openInput or openOutput. PropertyStore's Platform
 * constructor uses it to reach storage.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamProvider implements StreamProvider
{
    private final Platform store;
    
    public FileStreamProvider(Platform store)
    {
        this.store = store;
    } 
    
    @Override
    public InputStream openInput(String name) throws FileNotFoundException
    {
        return store.openInput(name);
    }

    @Override
    public OutputStream openOutput(String name) throws FileNotFoundException
    {
        return store.openOutput(name);
    }
}

/*
 * Provides a synchronized string key/value store with two layers. Keys starting with "tmp." or
 * "prop." live only in memory. All other keys go to a Hashtable that is read from a serialized
 * object stream when the store is built and written back by save. Reads check the in-memory layer
 * first. Lookups and removals take patterns, where a trailing "*" means "every key with this
 * prefix" and "*" alone means every key. Streams come from a StreamProvider, so any backing that
 * opens named streams can hold the data.
 */
package unnamed;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class PropertyStore 
{
    private final StreamProvider storage;
    /**
     * Holds the keys that save writes out; put stores only keys outside the "tmp."/"prop."
     * namespaces here.
     */
    private Hashtable persistent;
    /**
     * Starts empty on each construction and is never saved.
     */
    private Hashtable temporary;

    public PropertyStore(Platform platform, String name) 
    {
        this(new FileStreamProvider(platform), name);
    }
    
    public PropertyStore(StreamProvider platform, String name) 
    {
        // try to load the store from storage
        this.storage = platform;
        InputStream input = null;
        ObjectInputStream stream = null;
        try 
        {
            // load from storage
            input = platform.openInput(name);
            stream = new ObjectInputStream(input);
            this.persistent = (Hashtable) stream.readObject();
            stream.close();
            input.close();
        } 
        catch (Exception e)
        {
            // Any failure while loading, such as a missing file, corrupt data or a root object
            // that is not a Hashtable, silently starts an empty store.
            this.persistent = new Hashtable();
        }
        finally
        {
            if(stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception err) {}
            }
            
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception err) {}
            }
        }
        
        this.temporary = new Hashtable();
    }
    
    /**
     * Builds a new table, so callers never alias the source. Example: patterns {"user.*"} over
     * keys user.name, user.id and app.x returns the two user keys. A bare "*" copies the whole
     * source and skips any remaining patterns. An exact pattern is added only if its key exists.
     */
    private static Hashtable filter(String[] patterns, Hashtable source)
    {
        Hashtable result = new Hashtable();        
        for(String pattern : patterns)
        {
            String prefix = wildcardPrefix(pattern);
            if(prefix != null)
            {
                if(prefix.length() <= 0)
                {
                    result.putAll(source);
                    return result;
                }
                else
                {
                    // Every prefix pattern scans all keys, so the cost grows with table size times
                    // the number of patterns.
                    Iterator it = source.keySet().iterator();
                    while(it.hasNext())
                    {
                        String key = (String) it.next();
                        if(key.startsWith(prefix))
                        {
                            result.put(key, source.get(key));
                        }
                    }
                }
            }
            else
            {
                String value = (String) source.get(pattern);
                if(value != null)
                {
                    result.put(pattern, value);
                }
            }
        }
        
        return result;
    }
    
    private static void removeKeys(String[] patterns, Hashtable source)
    {
        // Matching keys are collected first and removed after the scans, because removing from a
        // Hashtable while iterating its key set breaks the iterator.
        LinkedList remove = new LinkedList();
        for(String pattern : patterns)
        {
            String prefix = wildcardPrefix(pattern);
            if(prefix != null)
            {
                if(prefix.length() <= 0)
                {
                    source.clear();
                    return;
                }
                else
                {
                    Iterator it = source.keySet().iterator();
                    while(it.hasNext())
                    {
                        String key = (String) it.next();
                        if(key.startsWith(prefix))
                        {
                            remove.add(key);
                        }
                    }
                }
            }
            else
            {
                source.remove(pattern);
            }
        }
        
        for(Object key : remove)
        {
            source.remove(key);
        }
    }

    /**
     * Returns null for a plain key, meaning an exact match. Otherwise it returns the text before
     * the trailing "*", so "a.*" gives "a." and "*" gives an empty string.
     */
    private static String wildcardPrefix(String pattern)
    {
        if(pattern.endsWith("*"))
        {
            return pattern.substring(0, pattern.length() - "*".length());
        }
        
        return null;
    }
    
    private static boolean isTemporaryKey(String key)
    {
        return key.startsWith("tmp.") || key.startsWith("prop.");
    }

    /**
     * A temporary value shadows a persistent value stored under the same key.
     */
    public synchronized String get(String key)
    {
        String value = (String) temporary.get(key);
        if(value == null)
            value = (String) persistent.get(key);
        
        return value;
    }
    
    /**
     * Temporary matches are merged last, so they overwrite persistent matches with the same key,
     * just as in get.
     */
    public synchronized Map getAll(String[] patterns)
    {
        Hashtable result =  filter(patterns, persistent);
        result.putAll(filter(patterns, temporary));
        return result;
    }
    
    /**
     * A null value deletes the key from its layer rather than storing null, which Hashtable would
     * reject.
     */
    public synchronized void put(String key, String value)
    {
        Hashtable data;
        
        if(isTemporaryKey(key))
            data = temporary;
        else
            data = persistent;

        if (value != null)
        {
            data.put(key, value);
        }
        else
        {
            data.remove(key);
        }
    }
    
    public Map getMatching(String keyPattern)
    {
        return getAll(new String[] { keyPattern } );
    }
    
    /**
     * Patterns are applied to both layers, so a prefix such as "tmp.*" can clear in-memory entries
     * too.
     */
    public synchronized void remove(String[] patterns)
    {
        removeKeys(patterns, persistent);
        removeKeys(patterns, temporary);
    }
    
    public void remove(String pattern)
    {
        remove(new String[] { pattern } );
    }
    
    /**
     * Only the persistent table is serialized, and the target name may differ from the one loaded
     * in the constructor. Any exception makes the call return false instead of throwing.
     */
    public synchronized boolean save(String filename)
    {      
        // do not try to save temporary values
        OutputStream output = null;
        ObjectOutputStream stream = null;
        try 
        {
            output = storage.openOutput(filename);
            stream = new ObjectOutputStream(output);
            stream.writeObject(persistent);
            
            return true;
        } 
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if(stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception err) {}
            }

            if(output != null)
            {
                try
                {
                    output.close();
                }
                catch (Exception err) {}
            }
        }
    }
}

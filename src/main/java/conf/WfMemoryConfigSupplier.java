/*
 * Keeps an in-memory registry of configuration nodes keyed by full path, with one root node
 * created for the supplied path and every public key operation forwarded to that root. Nodes
 * register, look up, rename and remove themselves through the supplier methods, which rewrite the
 * path map so that a subtree moves or disappears as a unit. All access to the map and to the
 * opened-child counter goes through the global WfConfigCritical lock, which every supplier shares.
 * Create must be used, or DoConstruct called, before anything else, because the map and the root
 * exist only after that call.
 */
package conf;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.lang.xcpt.WfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class WfMemoryConfigSupplier implements WfConfigKeyItf, WfMemoryConfigSupplierItf
{
    /**
     * Monitor for the map and the counter; the constructor assigns the single global object, so
     * all suppliers serialize on the same lock.
     */
    private WfConfigCritical mConfigCritical;
    private WfMemoryConfigNode mRootNode;
    /**
     * Maps full path to node; the root sits under mPath, and descendants sit under paths that
     * begin with a parent's path plus '/'.
     */
    private Map<String,WfConfigKeyItf> mNodes;
    private String mPath; //full path of supplied content
    private WfConfigItf mConfig;
    private WfConfigNotifyItf mChangeNotifier;
    /**
     * Count kept by ChildIsOpened and ChildIsClosed; ResetContents sets it back to zero.
     */
    private int mOpenedChilds;
    private WfConfigKeyComparator mComparer;

    public static WfMemoryConfigSupplier Create( String path, WfConfigItf config, WfConfigNotifyItf changeNotifier )
    {
        WfMemoryConfigSupplier supplier = new WfMemoryConfigSupplier( path, config, changeNotifier );
        // Construction happens in two steps: the constructor only stores fields, and this call
        // builds the comparator, the map and the root, which need those fields already set.
        supplier.DoConstruct();
        return supplier;
    }

    void DoConstruct()
    {
        mComparer = WfConfigKeyComparator.Create();
        mNodes = BaseUtilExt.createMap();
        ResetContents();
    }

    void ResetContents()
    {
        // Clearing the map, recreating the root and zeroing the counter happen under one lock, so
        // no other thread sees an empty map or a root that is not yet registered.
        synchronized( mConfigCritical )
        {
            mNodes.clear();
            mRootNode = WfMemoryConfigNode.Create( mPath, this, mConfig );
            mNodes.put( mPath, mRootNode );
            mOpenedChilds = 0;
        }
    }

    public void Close()
    {
        // Only the root is closed here; the registered entries stay in the map.
        mRootNode.Close();
    }

    public WfConfigKeyItf CreateSub( String relPath ) throws WfException
    {
        // creates a sub node relative to our root
        return mRootNode.CreateSub( relPath );
    }

    public boolean RemoveSub( String relPath ) throws WfException
    {
        // removes a sub node relative to our root
        return mRootNode.RemoveSub( relPath );
    }

    /**
     * The remaining key methods all forward unchanged to the root node, so relative paths resolve
     * from mPath.
     */
    public WfConfigKeyItf GetSub( String relPath ) throws WfException
    {
        return mRootNode.GetSub( relPath );
    }

    public WfConfigArrayItf CreateSubArray( String relPath ) throws WfException
    {
        return mRootNode.CreateSubArray( relPath );
    }

    public WfConfigArrayItf GetSubArray( String relPath) throws WfException
    {
        return mRootNode.GetSubArray( relPath );
    }

    public Integer GetInt32( String relPath ) throws WfException
    {
        return mRootNode.GetInt32( relPath );
    }

    public Long GetInt64( String relPath ) throws WfException
    {
        return mRootNode.GetInt64( relPath );
    }

    public String GetString( String relPath ) throws WfException
    {
        return mRootNode.GetString( relPath );
    }

    public boolean IsOpen()
    {
        return mRootNode.IsOpen();
    }

    public void Open() throws WfException
    {
        mRootNode.Open();
    }

    public void SetInt32( String relPath, int val ) throws WfException
    {
        mRootNode.SetInt32( relPath, val );
    }

    public void SetInt64( String relPath, long val ) throws WfException
    {
        mRootNode.SetInt64( relPath, val );
    }

    public void SetString( String relPath, String val ) throws WfException
    {
        mRootNode.SetString( relPath, val );
    }

    public void RemoveValue( String relPath ) throws WfException
    {
        mRootNode.RemoveValue( relPath );
    }

    public String GetFullPath()
    {
        return mRootNode.GetFullPath();
    }

    public ArrayList<WfConfigNameValueItf> GetValues() throws WfException
    {
        return mRootNode.GetValues();
    }


    // WfMemoryConfigSupplierItf

    public void PutNode( String fullPath, WfConfigKeyItf node )
    {
        synchronized( mConfigCritical )
        {
            // A second put under the same path replaces the earlier node.
            mNodes.put(fullPath,node);
        }
    }

    public WfConfigKeyItf GetNode( String fullPath )
    {
        synchronized( mConfigCritical )
        {
            return mNodes.get( fullPath );
        }
    }

    /**
     * Removes the node and every entry below it. For example, removing "/a/b" also drops
     * "/a/b/c", but not "/a/bc". If fullPath is not registered, it returns false and changes
     * nothing.
     */
    public boolean RemoveNode( String fullPath )
    {
        boolean found = false;
        synchronized( mConfigCritical )
        {
            // GetNode takes the same monitor again; Java monitors are reentrant, so this nested
            // lock does not block.
            WfConfigKeyItf node = GetNode(fullPath);
            if ( node != null )
            {
                found = true;
                WfHashMapIterator<String,WfConfigKeyItf> it = CreateKeyIterator();
                while( it.hasNext() )
                {
                    Map.Entry<String, WfConfigKeyItf> pair = it.next();
                    String path = pair.getKey();
                    if ( path.equals( fullPath ) || path.startsWith( fullPath + "/" ) )
                    {
                        // sub of removed node
                        it.remove();
                    }
                }
            }
        }
        return found;
    }

    public WfConfigNotifyItf GetChangeNotifier()
    {
        return mChangeNotifier;
    }

    public int ChildIsOpened()
    {
        synchronized( mConfigCritical )
        {
            return ++mOpenedChilds;
        }
    }

    public int ChildIsClosed()
    {
        synchronized( mConfigCritical )
        {
            return --mOpenedChilds;
        }
    }

    public void RenameNode( String nodeParentPath, String fromName, String toName )
    {
        synchronized( mConfigCritical )
        {
            WfHashMapIterator<String,WfConfigKeyItf> it = CreateKeyIterator();
            // Matching uses the exact old path or the old path plus '/', so renaming "b" under
            // "/a" touches "/a/b" and "/a/b/x" but not "/a/bc".
            String fromStart    = nodeParentPath + "/" + fromName;
            StringBuilder strBld = new StringBuilder( nodeParentPath );
            strBld.append('/');
            strBld.append( toName );
            // toLength marks where the new prefix ends, which lets each loop pass reuse the
            // builder by cutting it back to that prefix.
            int        toLength = strBld.length();
            ArrayList<WfConfigKeyItf> renamedNodes = CreateKeyArrayList(); // avoid modification of mNodes via iterator

            while( it.hasNext() )
            {
                Map.Entry<String, WfConfigKeyItf> params = it.next();
                WfConfigKeyItf pm = params.getValue();
                String        path =   params.getKey();

                if ( !path.equals( fromStart ) && !path.startsWith( fromStart + "/" ) )
                {
                    continue; // no sub of transfered node
                }

                // Example: with parent "/a", from "b" and to "c", fromStart is "/a/b" and the
                // prefix is "/a/c"; path "/a/b/x" yields tail "/x" and the new path "/a/c/x",
                // while the exact node gives tail "" and "/a/c".
                String tail = path.substring( fromStart.length(), path.length() ); // extract the rest of this path

                strBld.setLength( toLength ); // truncate to original part
                // The node records its new path before it is re-keyed; the cast requires every
                // matching registered value to be a WfMemoryConfigNode.
                strBld.append( tail );
                ((WfMemoryConfigNode) pm).UpdateFullPath( strBld.toString());
                // mark for insert with new key
                renamedNodes.add( pm );

                // The entry leaves the map under its old key here and returns under its new key
                // once the loop ends; if no path matched, nothing is removed or added, and a node
                // already registered under a new path is replaced.
                it.remove();
            }
            // now re-insert with modified key
            InsertNodes( renamedNodes );
        }
    }

    ArrayList<WfConfigKeyItf> GetAllKeys()
    {
        //return array list in sorted order
        ArrayList<WfConfigKeyItf> sortedArr = CreateKeyArrayList();
        // Values are collected and sorted with mComparer while the lock is held, so the caller
        // gets a separate list it can use after the lock is released.
        synchronized( mConfigCritical )
        {
            WfHashMapIterator<String,WfConfigKeyItf> it = CreateKeyIterator();
            while( it.hasNext() )
            {
                Map.Entry<String, WfConfigKeyItf> params = it.next();
                sortedArr.add( params.getValue() );
            }
            // now sort;
            Collections.sort(sortedArr, mComparer );
        }
        return sortedArr;
    }

    boolean IsDirty()
    {
        boolean dirty = false;
        synchronized( mConfigCritical )
        {
            // The loop stops at the first dirty node, so the result is false only when no
            // registered node is dirty.
            WfHashMapIterator<String,WfConfigKeyItf> it = CreateKeyIterator();
            while( it.hasNext() )
            {
                Map.Entry<String, WfConfigKeyItf> params = it.next();
                WfConfigKeyItf curr = params.getValue();
                if ( ((WfMemoryConfigNode) curr).IsDirty() )
                {
                    dirty = true;
                    break;
                }
            }
        }
        return dirty;
    }

    void ClearDirtyFlag()
    {
        synchronized( mConfigCritical )
        {
            // Clears the flag on every registered node, including the root.
            WfHashMapIterator<String,WfConfigKeyItf> it = CreateKeyIterator();
            while( it.hasNext() )
            {
                Map.Entry<String, WfConfigKeyItf> params = it.next();
                WfConfigKeyItf curr = params.getValue();
                ((WfMemoryConfigNode) curr).ClearDirtyFlag();
            }
        }
    }

    WfMemoryConfigSupplier( String path, WfConfigItf config, WfConfigNotifyItf changeNotifier )
    {
        mPath           = path;
        mConfig         = config;
        mChangeNotifier = changeNotifier;
        // Every supplier takes the same global monitor object.
        mConfigCritical = WfConfigCritical.mGlobalCritical;
    }

    private WfHashMapIterator<String, WfConfigKeyItf> CreateKeyIterator()
    {
        return new WfHashMapIterator<String,WfConfigKeyItf>(mNodes );
    }
    private ArrayList<WfConfigKeyItf> CreateKeyArrayList()
    {
        int size = mNodes.size();
        ArrayList<WfConfigKeyItf> lst = new ArrayList<>( size );
        return lst;
    }

    /**
     * Each node is put under the path it now reports, so that path must already be updated;
     * PutNode locks again, which is reentrant when called under RenameNode's lock.
     */
    private void InsertNodes( ArrayList<WfConfigKeyItf> nodes )
    {
        int size = nodes.size();
        for ( int inx = 0; inx < size; inx++ )
        {
            WfConfigKeyItf k = nodes.get( inx );
            String fullKey = k.GetFullPath();
            PutNode( fullKey, k );
        }
    }


    String GetPath()
    {
        return mPath;
    }

    /**
     * Returns the live map, not a copy; the methods here touch it only while holding
     * mConfigCritical.
     */
    Map<String,WfConfigKeyItf> GetNodes()
    {
        return mNodes;
    }
}

/*
 * Publishes cluster master, license and component state changes to external TCP clients. The
 * constructor binds a listening socket through the inner AcceptorThread runnable, starts it on its
 * own thread, starts the register listener and subscribes a license observer and a component
 * observer. The acceptor waits until it is both open and switched on by accept(), then wraps each
 * incoming connection in a Session, runs it on a thread pool and records it in a static registry
 * shared by every instance. notifyMasterChanges and the two observers push unsolicited events to a
 * snapshot of that registry, and close() stops the listener and closes each recorded session.
 */
package com.cisco.cluster.impl.cvd.external;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.ComponentAdapter;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.Element;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.external.sysapp.RegisterListener;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.executor.PooledExecutor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class MasterPublisher {
	
	/**
	 * Names the acceptor thread; the inner class declares its own THREAD_ID, which names the
	 * session pool instead.
	 */
	private static final String THREAD_ID = "MASTER_PUBLISHER_ACCEPTOR";
    protected volatile com.cisco.executor.Thread thread = null;


    private final AcceptorThread acceptor;

	/**
	 * Static, so sessions accepted by every MasterPublisher instance share one registry; all
	 * access goes through its synchronized methods.
	 */
	static final Sessions sessions = new Sessions();
    
    private final ClusterViewManager manager;
    private final MasterListenerLicenceObserver licObserver; 
    private final MasterListenerComponentObserver compObserver;

    
    /**
     * Blocks no-argument construction, even through reflection, since a publisher needs a manager
     * and a port.
     */
    private MasterPublisher() {
	    throw new IllegalStateException("invalid constructor");
	}

    /**
     * Order matters: the manager and port are checked first (port must be positive here, unlike
     * open()), then the socket is bound inside AcceptorThread's constructor, so a bind failure
     * throws IOException before any thread is started.
     */
    public MasterPublisher(ClusterViewManager manager, int port)
        throws IOException
    {
    	
    	licObserver= new MasterListenerLicenceObserver("MasterListenerLicenseObserver");
    	compObserver = new MasterListenerComponentObserver("MasterListenerComponentObserver");
    	
    	
		if(manager == null) {	    
	        throw new NullPointerException("illegal null manager"); 
		}
	    this.manager = manager;	    
	    if(port <= 0) {
	        throw new IllegalArgumentException("MasterPublisher: port=" + port);
	    }
	    acceptor = new AcceptorThread(port);
		// The new thread parks in run() until accept() is called, because the accept flag starts
		// false.
		thread = new com.cisco.executor.Thread(this.getClass().getName() , THREAD_ID, "CVD", acceptor);
		thread.start();  

	    if(Log.isEnabled(Log.DEBUG)) 
	            Log.debug("MasterPublisher: try to start listen on port=" + port);	        
	    
	    
	    if(Log.isEnabled(Log.DEBUG)){
	    	Log.debug("MasterPublisher: Creating SysAppRegistryUtil instance");
	    }
	    RegisterListener listener = RegisterListener.instance();
		                
	    listener.start();
	    
	    // Both registration helpers absorb the exceptions they catch, so construction still
	    // completes when license monitoring is not supported.
	    registerLicenseObserver();   
	    registerComponentObserver();
        
    }

    /**
     * Open listener port.
     */
    public final void open(int port) throws IOException {
        // Zero is allowed here: AcceptorThread.open(0) closes any open listener and binds nothing,
        // e.g. open(0) after binding 5000 leaves no listener and getPort() returns 0.
        if(port < 0) {
            throw new IllegalArgumentException("invalid port number: " + port);
        }
        acceptor.open(port);
    }

    public void close() {
        if(Log.isEnabled(Log.DEBUG)) 
            Log.debug("MasterPublisher: close");

        // The acceptor is closed before the sessions; a thread blocked in ServerSocket.accept()
        // then gets an exception and goes back to waiting because closed is now true.
        acceptor.close();
        // Iterates a snapshot so each Session.close() runs without holding the registry lock.
        Session[] tmp = sessions.toArray();
        for(int i=0; i < tmp.length; i++) {
            tmp[i].close();
        }
        // Because the registry is static, this also drops sessions recorded by any other instance.
        sessions.clear();
    }

    /**
     * Reads 0 after close() or open(0); the field is read without taking the acceptor's lock.
     */
    public final int getPort() { return acceptor.port; }

    /**
     * accept() and pause() only flip the flag; the socket stays bound while paused.
     */
    public void accept() {
        acceptor.accept();
    }

    public void pause() {
        acceptor.pause();
    }
    
    public void notifyMasterChanges(String name, InetAddress address) {
        // The address text is built only when debug logging is on; a null address logs as "null"
        // and is still passed unchanged to every session.
        String ip = null;
        if(Log.isEnabled(Log.DEBUG)) {
            ip =  address != null ? address.getHostAddress() : "null";
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug("MasterPublisher:notifyMasterChanges name=" + name + " ip=" + ip);
    
        }

        // Each session is sent to separately, so a failing session is logged and the rest still
        // receive the event.
        Session[] tmp = sessions.toArray();
        for(int i=0; i < tmp.length; i++) {
            try {
                tmp[i].sendUnsolicitedMasterChangedEvent(name, address);
            }
            catch(Exception e) {
                //not fatal
                Log.getLog().log("MASTER_NOTIFICATION_ERROR", new Object[]{e});
            }
        }
    }

    //------------------------------------------------------------------------------------------
    // Inner class implements MasterPublisher main acceptor thread
    // ------------------------------------------------------------------------------------------
    private class AcceptorThread implements Runnable {
        
        private static final String THREAD_ID = "MASTER_PUBLISHER_SESSION";
        private int             port    = 0;
        private ServerSocket    socket  = null;
        /**
         * Starts not accepting and closed, so run() waits until both open() has bound a socket and
         * accept() has been called.
         */
        private boolean         accept  = false;
        private boolean         closed  = true;
        /**
         * One pool runs every Session the acceptor creates.
         */
        private PooledExecutor executor = null;
        
        private AcceptorThread() { 
            super(); 
        }
        
        /** This the the main acceptor thread instance in MasterPublisher */
        public AcceptorThread(int port) 
            throws java.io.IOException
        {
            super();                      
            executor = new PooledExecutor(THREAD_ID, "CVD", 127);

            // do not close idle threads
            executor.setKeepAliveTime(-1);

            executor.waitWhenBlocked();
        
       
            // Binding here makes a failure surface in the caller's constructor rather than on the
            // acceptor thread.
            open(port);   
            
        }

        /**
         * Reopening the same port while open returns at once; another port closes the current
         * socket first, e.g. open(6000) while listening on 5000 closes 5000 and then binds 6000.
         * Port 0 leaves the acceptor closed with no socket.
         */
        private synchronized void open(int port) throws java.io.IOException {  
            if(!closed) {
                if( port == this.port ) return;
                close();
            }           
            this.port = port;
            if(port != 0) {
                 try {
                    // All interfaces, unless the setting com.cisco.cluster.bindAddress of
                    // application.MCVD.properties names the one address to listen on.
                    String bindAddress = Config.getProperties("application.MCVD.properties")
                        .getProperty("com.cisco.cluster.bindAddress");
                    // A backlog of 50 pending connections, bound to the configured address when
                    // one is set.
                    socket = (bindAddress == null) ? new ServerSocket(port)
                        : new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
                    // A timeout of 0 makes accept() wait without limit, so the acceptor wakes only
                    // on a connection or when close() shuts the socket.
                    socket.setSoTimeout(0);
                    // closed is cleared only after the bind succeeds.
                    closed = false;
                    // Wakes run() if it is waiting for a socket.
                    notify();
                }
                catch(Exception e) {
                     // Any failure, including an unresolvable bind address, is rethrown as
                     // IOException with the cause's text appended.
                     throw new IOException("unable to initialize connection port: " + port + '.' + e);
                }
            }
        }

        public synchronized void close() {
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug("MasterPublisher: AccceptorThread close() in the MasterPublisher is called.");
            // Setting closed before closing the socket means the exception raised in a blocked
            // accept() sends run() back into its wait loop.
            closed = true;

            if(socket != null) {
                try {
                    socket.close();
                }
                catch(IOException ioe) {
                    if(Log.isEnabled(Log.DEBUG)) 
                        Log.debug("MasterPublisher: AccceptorThread.close() close", ioe);
                }
            }
            socket = null;
            // Calling close() again when already closed only repeats these resets and the notify.
            port = 0;
        
            notify();
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug("MasterPublisher: AccceptorThread.close(). Successful.");
        }

        public synchronized void accept() {
            // No-op when already accepting; otherwise notify wakes run() out of its wait.
            if(accept) return;
            accept = true;
            notify();
        
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug("MasterPublisher: AccceptorThread.accept(). Successful.");
        }
    
        public synchronized void pause() {
            // No-op when already paused; the notify lets a waiting run() recheck its condition.
            if(!accept) return;
            accept = false;
            notify();
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug("AccceptorThread.pause(). Successful.");
        }

        /**
         * Synchronized so run() sees a flag changed by pause() on another thread while it was
         * blocked in accept().
         */
        private synchronized boolean isAccepting() {
            return accept;
        }
    
        public void run() {  
            Thread thisThread = Thread.currentThread();
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug("MasterPublisher: AccceptorThread " + thisThread.getName() + ", priority=" + thisThread.getPriority() + " started.");
            // Never exits; every failure below is logged and the loop returns to waiting.
            while(true) {
                if(Log.isEnabled(Log.DEBUG)) 
                    Log.debug("MasterPublisher: AccceptorThread" + thisThread.getName() + " run(), accept is " + accept + " closed is " + closed );
                synchronized(this) {
                    // Rechecked in a loop because notify also comes from pause() and close(), and
                    // wait() may return spuriously; it proceeds only when accepting, a socket
                    // exists and it is not closed.
                    while(!accept || socket == null || closed) {
                        try {
                            wait();
                        }
                        catch (InterruptedException e) {}
                    }
                }
                // Reads the field once so the accept call uses one socket even if open() or
                // close() replaces it meanwhile.
                ServerSocket ss = socket; // take a copy

                try {
                    Socket s = ss.accept();
                    if(Log.isEnabled(Log.DEBUG)) 
                        Log.debug("MasterPublisher: AccceptorThread: Accept new TCP connection from " + s.getInetAddress().getHostAddress());
                       
                    {
                        // pause() may have been called while the thread was blocked in accept(),
                        // so such a connection is closed at once instead of getting a session.
                        if(!isAccepting()) {
                            try {
                                             if(Log.isEnabled(7)) 
                                   Log.debug("MasterPublisher Closing the socket");
                                s.close();
                               
                            } catch (IOException e) {
                                       
                                       if(Log.isEnabled(Log.DEBUG)) 
                                    Log.debug("MasterPublisher tossed IOE in run()", e);
                                                    
                               }
                               s = null;
                            continue;
                        }
                                

                        // create and start session
                        s.setSoLinger(true, 0);
                        // Leaves Nagle's algorithm on, so small writes may be coalesced.
                        s.setTcpNoDelay(false);
                        try {
                            if(Log.isEnabled(Log.DEBUG)) 
                                Log.debug("MasterPublisher Creating new Session object");
                            // A failure here or in execute() lands in the catch below, which
                            // closes the socket.
                            Session session = new Session(s, manager);
                            final int uniqueId = session.getUniqueId();
                            if(Log.isEnabled(Log.DEBUG)) 
                                Log.debug("MasterPublisher adding Session" + uniqueId + " to PooledExecutor");
                             // assigned pooled thread
                            executor.execute("CreateSession", session);
                            if(Log.isEnabled(Log.DEBUG)) 
                                Log.debug("MasterPublisher adding the session" + uniqueId + " into Sessions class");
                            
                            // The session is recorded only after execute() succeeds, so a session
                            // the pool rejected never receives notifications.
                            sessions.add(session);
                        }
                        catch(Exception e) {
                            if(Log.isEnabled(Log.DEBUG)) 
                                Log.debug("MasterPublisher: AccceptorThread: failed to create a session at " + System.currentTimeMillis(), e);
                            try {
                                s.close();
                            }
                            catch(IOException ioe) {}
                            s = null;
                        }



                        // The count covers sessions of every instance; comparing it with the pool
                        // size only produces log lines.
                        int s_count = sessions.size();
                        if(Log.isEnabled(Log.DEBUG)) 
                            Log.debug("MasterPublisher: AccceptorThread: Nbr of sessions is " + s_count );
                   
                       
                        if (s_count > executor.getPoolSize()){
                                  
                                   if(Log.isEnabled(Log.DEBUG)) 
                                       Log.debug("MasterPublisher: AccceptorThread: Pool size is less then the session size. PooledExecutor is not expanding the pool size. Must modify the code. " );
                                   if(Log.isEnabled(Log.DEBUG)) 
                                       Log.debug("No of session = " +s_count );
                                   if(Log.isEnabled(Log.DEBUG)) 
                                       Log.debug("PoolSize = " +executor.getPoolSize());
                                   if(Log.isEnabled(Log.DEBUG)) 
                                       Log.debug("MaxPool size = " + executor.getMaximumPoolSize());
                                               
                                  }    
                    }   
                }
                catch(InterruptedIOException e) {
                    if(Log.isEnabled(Log.DEBUG)) 
                        Log.debug("MasterPublisher: AccceptorThread: Acceptor is interrupted ", e);
                }
                catch( Exception e) {
                    if(Log.isEnabled(Log.DEBUG)) 
                        Log.debug("MasterPublisher: AccceptorThread: Acceptor reports an Exception ", e);
                }
            }
        }   
    }
          /**
           * Synchronized list of live sessions; toArray() gives callers a snapshot they can
           * iterate without the lock. The same session can be added twice, and remove() drops one
           * matching entry.
           */
          static class Sessions {
        private final List sessions = new ArrayList(4);

        synchronized void add(Session session) {
            if(session == null) {
                throw new NullPointerException("Illegal null session");
            }
            sessions.add(session);
        }
        synchronized void remove(Session session) {
            if(session == null) {
                throw new NullPointerException("Illegal null session");
            }
            sessions.remove(session);
        }

        synchronized Session[] toArray() {
            // The array is sized and filled under the same lock, so it matches the list at that
            // moment.
            return (Session[])sessions.toArray(new Session[sessions.size()]);
        }

        synchronized void clear() { sessions.clear(); }
        
        synchronized int size(){
            return (sessions.size());
        }
    }

    /**
     * On each license update every recorded session is sent a license-changed event; failure()
     * ignores its argument.
     */
    class MasterListenerLicenceObserver implements LicenseObserver{
        private String name;
        
        MasterListenerLicenceObserver(String name){
            // The dashed name prefixes this observer's debug lines.
            this.name = "--"+ name+"--";
        }
        
        public void update(License license){
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug(name +"MasterPublisher:MasterListenerLicenceObserver:update() called" );
            Session[] tmp = sessions.toArray();
            for(int i=0; i < tmp.length; i++) {
                try {
                    tmp[i].sendUnsolicitedLicenseChangedEvent();
                }
                catch(Exception e) {
                    //not fatal
                    Log.getLog().log("MASTER_NOTIFICATION_ERROR", new Object[]{e});
                }
            }
            
        }
        public void failure(License license){
            
            
        }
         
    }
        
    /**
     * Only enable and disable events reach the sessions; componentAdded() just logs.
     */
    class MasterListenerComponentObserver extends ComponentAdapter{
        
        private String name;
        
        MasterListenerComponentObserver(String name){
            super();
            this.name = "--"+ name+"--";
            
        }
        
        public void componentAdded(ComponentEvent event){
          com.cisco.cluster.Component component = event.getComponent();
          if(Log.isEnabled(Log.DEBUG)){
            Log.debug(this.name +" componentAdded invoked for"+component);
          }
       }
       
        public void componentEnabled(ComponentEvent event){
           com.cisco.cluster.Component component = event.getComponent();
           if(Log.isEnabled(Log.DEBUG)) 
               Log.debug(this.name +" Enabled Component "+component.getType()+ " on node "+component.getNode().getId()+" state="+ Element.State.toString(component.getState()));
           
           Session[] tmp = sessions.toArray();
           for(int i=0; i < tmp.length; i++) {
                 try {
                     // true marks an enabled component here; componentDisabled() sends false.
                     tmp[i].sendUnsolicitedComponentStateChangeEvent(true , component);
                   
                 }
                 catch(Exception e) {
                     //not fatal
                     Log.getLog().log("MASTER_NOTIFICATION_ERROR", new Object[]{e});
                 }
             }
           
         }       
        
        public void componentDisabled(ComponentEvent event){
            com.cisco.cluster.Component component = event.getComponent();
            if(Log.isEnabled(Log.DEBUG)) 
                Log.debug(this.name +" Disabled Component "+component.getType()+ " on node "+component.getNode().getId()+" state="+ Element.State.toString(component.getState()));
            
            Session[] tmp = sessions.toArray();
            for(int i=0; i < tmp.length; i++) {
                   try {
                       tmp[i].sendUnsolicitedComponentStateChangeEvent(false , component);
                   }
                   catch(Exception e) {
                       //not fatal
                       Log.getLog().log("MASTER_NOTIFICATION_ERROR", new Object[]{e});
                   }
               }    
        }
    }
         
    /**
     * Only MonitoringNotSupportedException is caught; any other exception from getLicense() or
     * addObserver() propagates out of the constructor.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    //doesn't care if the observer add to the license fails 
    private void registerLicenseObserver(){
        
        License license=Cluster.getCluster().getLicense();
        try{
                license.addObserver(licObserver); 
        }catch (MonitoringNotSupportedException e){
            if(Log.isEnabled(Log.DEBUG)){
                Log.debug("MasterPublisher::registerLicenseObserver() Exception caught "+e.getMessage(),e);
            }
        }
        
    }
    
    /**
     * Unlike unregisterComponentObserver(), this lets any exception reach the caller.
     */
    public void unregisterLicenseObserver(){
        License license=Cluster.getCluster().getLicense();
       license.removeObserver(licObserver); 
       
    }

    /**
     * Subscribes to events from all components; any exception is only logged at debug level.
     */
    private void registerComponentObserver(){
        try{
            Component.addAllComponentListener(compObserver);
        }
        catch(Exception e){
            if(Log.isEnabled(Log.DEBUG)){
                Log.debug("MasterPublisher::registerComponentObserver() Exception caught "+e.getMessage(),e);
            }
        }
    }
       
    public void unregisterComponentObserver(){
        try{
            Component.removeAllComponentListener(compObserver);
        }
        catch(Exception e){
            if(Log.isEnabled(Log.DEBUG)){
                Log.debug("MasterPublisher::unregisterComponentObserver() Exception caught "+e.getMessage(),e);
            }
        }  
    }
   
}

/*
 * Starts and stops a MINA TCP server on a fixed port, giving one MessageHandler to several
 * singleton managers before the acceptor starts accepting connections. start builds a filter chain
 * that runs the protocol codec before a thread-pool executor filter. It then binds to the address
 * from ServicePreferences and loads the app cache from the database. stop unbinds and disposes the
 * acceptor, saves the cache and destroys the manager singletons. stop still runs its teardown when
 * start never created an acceptor, and a null context makes start return false without doing
 * anything.
 */
package com.drarivik.export_jar.server;

import android.content.Context;

import com.drarivik.export_jar.app.AppCache;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.contact.ContactManager;
import com.drarivik.export_jar.main.CMicroService;
import com.drarivik.export_jar.main.ServicePreferences;
import com.drarivik.export_jar.manager.CAppManager;
import com.drarivik.export_jar.manager.CImageManager;
import com.drarivik.export_jar.manager.EventManager;
import com.drarivik.export_jar.manager.ModuleRegistry;
import com.drarivik.export_jar.manager.TimerManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public final class MinaServer {
    /**
     * Null until start creates it and again after stop disposes it; stop checks it to decide
     * whether there is a listener to shut down.
     */
    private NioSocketAcceptor acceptor = null;
    private int port = 0;

    /**
     * Returns true only after binding and cache loading finish; a bind failure surfaces as
     * IOException after the managers have already been registered.
     */
    public final boolean start(final Context context) throws IOException {
        boolean success = false;
        if (context != null) {
            this.port = 20203;
            // One handler instance is shared by every manager below and by the acceptor, so they
            // all route through the same object.
            MessageHandler handler = new MessageHandler(context);
            ModuleRegistry.getInstance().register(context, handler);
            CAppManager.getInstance().register(context, handler);
            CImageManager.getInstance().initialize(context, handler);
            TimerManager.getInstance().register(context, handler);
            EventManager.getInstance().register(context, handler);
            ContactManager.getInstance().register(context, handler);
            // One I/O processor per core plus one, e.g. 5 on a four-core device.
            int processors = Runtime.getRuntime().availableProcessors() + 1;
            this.acceptor = new NioSocketAcceptor(processors);
            DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
            Charset.forName("UTF-8");
            // Added before the executor filter so that decoded messages, not raw bytes, are what
            // the thread pool and handler receive.
            chain.addLast("CMsgDecoder", new ProtocolCodecFilter(new CodecFactory((byte) 0)));
            DefaultIoFilterChainBuilder executorChain = acceptor.getFilterChain();
            // Four threads run handler callbacks, so handler code can be entered concurrently for
            // different sessions.
            ExecutorService executor = Executors.newFixedThreadPool(4);
            executorChain.addLast("threadPool", new ExecutorFilter(executor));
            acceptor.setHandler(handler);
            // Address reuse lets a restart rebind the port soon after a previous stop.
            acceptor.setReuseAddress(true);
            acceptor.getSessionConfig().setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(ServicePreferences.getBindAddress(), this.port));
            // Runs only after bind succeeds; a bind exception skips the cache load and the true
            // result.
            AppCache.getInstance().loadFromDatabase(context);
            success = true;
        }
        return success;
    }

    /**
     * Unbinding comes first so no new traffic arrives while the cache is saved and the managers
     * are torn down.
     */
    public final void stop(final Context context) {
        Logger.debug("pcJarTag", "CminaServer closeServer() begin ver = " + CMicroService.getJarVerCode());
        if (this.acceptor != null) {
            Logger.debug("pcJarTag", "CminaServer closeServer() mAcceptor unbind() begin ver = " + CMicroService.getJarVerCode());
            this.acceptor.unbind();
            Logger.debug("pcJarTag", "CminaServer closeServer() mAcceptor unbind() end ver = " + CMicroService.getJarVerCode());
            this.acceptor.dispose();
            Logger.debug("pcJarTag", "CminaServer closeServer() mAcceptor unbind() dispose end ver = " + CMicroService.getJarVerCode());
            // Clearing the field makes a repeated stop log and skip the unbind and dispose.
            this.acceptor = null;
        } else {
            Logger.debug("pcJarTag", "CminaServer closeServer() mAcceptor == null ver = " + CMicroService.getJarVerCode());
        }
        // With a null context neither the cache save nor the manager teardown happens.
        if (null == context) {
            Logger.debug("pcJarTag", "CminaServer closeServer() null == context ver = " + CMicroService.getJarVerCode());
        } else {
            if (context != null) {
                Logger.debug("pcJarTag", "CminaServer closeServer() save cache begin ver = " + CMicroService.getJarVerCode());
                // A save failure is logged and swallowed so that the manager teardown below still
                // runs.
                try {
                    AppCache.getInstance().saveToDatabase(context);
                } catch (Exception e) {
                    Logger.error("pcJarTag", e);
                }
                Logger.debug("pcJarTag", "CminaServer closeServer() save cache end ver = " + CMicroService.getJarVerCode());
            }
            ModuleRegistry.getInstance();
            ModuleRegistry.destroy();
            CAppManager.getInstance();
            CAppManager.destroy();
            CImageManager.getInstance();
            CImageManager.release();
            TimerManager.getInstance();
            TimerManager.destroy();
            EventManager.getInstance();
            EventManager.destroy();
            ContactManager.getInstance();
            ContactManager.destroy();
        }
    }

}

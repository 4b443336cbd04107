package com.cisco.ccbu.smartagentmanager;

import com.cisco.ccbu.smartagentmanager.callback.INotificationHandler;
import com.cisco.ccbu.smartagentmanager.config.ProductConfig;
import com.cisco.ccbu.smartagentmanager.config.TransportInfo;
import com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.nesla.agent.EntitlementNotification;
import com.cisco.nesla.agent.GlobalNotification;
import com.cisco.nesla.agent.SmartAgentException;
import com.cisco.nesla.agent.TestInfo;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the smart licensing agent (the smart agent manager of the licensing SDK), which
 * talks to the vendor's licensing cloud. This one never reaches it: the product stays
 * unregistered (unidentified, its evaluation period over). Registration, renewals and licence
 * reservations are refused; the entitlements it is sent are kept and each is acknowledged, and
 * they are what it reports back. Its notification handler is told of each outcome on its own
 * thread, as the agent's answers come back from the cloud.
 */
public class SmartAgentManager {

    private static SmartAgentManager instance;

    private final INotificationHandler handler;

    private final Date started = new Date();

    private boolean enabled;

    private List<Entitlement> entitlements = new ArrayList<Entitlement>();

    private final ScheduledExecutorService notifier = Executors.newSingleThreadScheduledExecutor(
        new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SmartAgentNotifier");
                t.setDaemon(true);
                return t;
            }
        });

    private SmartAgentManager(INotificationHandler handler) {
        this.handler = handler;
    }

    public static synchronized void createInstance(ProductConfig config, INotificationHandler handler)
        throws SmartAgentManagerException {
        if (handler == null) {
            throw new SmartAgentManagerException("No notification handler");
        }
        instance = new SmartAgentManager(handler);
    }

    public static synchronized SmartAgentManager getInstance() throws SmartAgentManagerException {
        if (instance == null) {
            throw new SmartAgentManagerException("The smart agent manager is not created");
        }
        return instance;
    }

    public synchronized TestInfo getAgentInfo() throws SmartAgentManagerException {
        return new TestInfo(enabled, started);
    }

    public boolean isRegistered() throws SmartAgentManagerException {
        return false;
    }

    public synchronized boolean enable(Long timeoutInMillis) throws SmartAgentException {
        enabled = true;
        return true;
    }

    public void updateTransportSettings(TransportInfo transportInfo) throws SmartAgentException {
        if (transportInfo == null) {
            throw new SmartAgentException("No transport settings");
        }
    }

    public void registerProduct(String idToken, Boolean force) throws SmartAgentException {
        notifyLater(new Runnable() {
            public void run() {
                handler.handleRegisterNotification(ResultType.FAILURE, notRegistered());
            }
        });
    }

    public void renewAuthorization() throws SmartAgentException {
        notifyLater(new Runnable() {
            public void run() {
                handler.handleAuthRenewNotification(ResultType.FAILURE, notRegistered());
            }
        });
    }

    public void renewIdCert() throws SmartAgentException {
        notifyLater(new Runnable() {
            public void run() {
                handler.handleRenewIdCertNotification(ResultType.FAILURE, notRegistered());
            }
        });
    }

    public void deRegisterProduct() throws SmartAgentException {
        notifyLater(new Runnable() {
            public void run() {
                handler.handleDeRegisterNotification(ResultType.FAILURE, notRegistered());
            }
        });
    }

    /** Keeps the entitlements and acknowledges each one. */
    public void sendEntitlements(List<Entitlement> sent) throws SmartAgentException {
        synchronized (this) {
            entitlements = new ArrayList<Entitlement>(sent);
        }
        for (final Entitlement e : sent) {
            notifyLater(new Runnable() {
                public void run() {
                    handler.handleEntitlementNotification(new EntitlementNotification(e));
                }
            });
        }
    }

    public synchronized List<Entitlement> getEntitlementList() throws SmartAgentException {
        return new ArrayList<Entitlement>(entitlements);
    }

    public LicenseReservationOps getLicenseReservationOps() {
        return new LicenseReservationOps();
    }

    private static Optional<GlobalNotification> notRegistered() {
        return Optional.of(new GlobalNotification("The product instance is not registered"));
    }

    /** The agent's answers come back a moment later, on the notifier thread. */
    private void notifyLater(Runnable notice) {
        notifier.schedule(notice, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Licence reservations: an unregistered agent can't reserve licences, so each is refused.
     */
    public static class LicenseReservationOps {

        private static SmartAgentException refused() {
            return new SmartAgentException("License reservation is not available");
        }

        public String requestSpecificReservation() throws SmartAgentException {
            throw refused();
        }

        public String requestPermanentReservation() throws SmartAgentException {
            throw refused();
        }

        public void enableReservation() throws SmartAgentException {
            throw refused();
        }

        public void disableReservation() throws SmartAgentException {
            throw refused();
        }

        public String installReservationCode(String authCode) throws SmartAgentException {
            throw refused();
        }

        public void cancelReservation() throws SmartAgentException {
            throw refused();
        }

        public String returnReservation(Optional<String> authCode) throws SmartAgentException {
            throw refused();
        }
    }
}

/*
 * Runs optional post-upgrade steps, each chosen by one of four flags, in a fixed order. The steps
 * are a background sync of CVD data to CUIC, moving the chat timeouts from the Social Miner config
 * into the channel parameters config, re-saving the channel parameters config, and assigning
 * prompts to applications. Only the CUIC sync runs on its own thread; the other steps run on the
 * caller's thread. The two config steps log the exceptions they catch at debug level rather than
 * rethrowing them, so those failures do not stop the later steps.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.ConfigException;
import com.cisco.crs.chat.ChannelParametersConfig;
import com.cisco.crs.chat.ChatSocialMinerConfig;

import java.io.IOException;

/**
 * This class performs the tasks needed after an upgrade.
 */
public class PostUpgradeTasksHandler
{
    /**
     * Class to Sync CVD data to CUIC
     */
    private static final class CuicSyncTask implements Runnable
    {
        @Override
        public void run()
        {
            // The sync happens only when the local node's CUIC Reporting component is enabled;
            // otherwise the thread ends without doing anything.
            if (Cluster.getCluster().getLocalNode().getComponent("Cisco Unified Intelligence Center Reporting").isEnabled())
                CuicSyncHandler.getInstance().syncAllToCuic();
        }
    }

    public void performPostUpgradeTasks(final boolean bSyncToCUIC,
                                        final boolean bMigrateChatParamsFromSM,
                                        final boolean bPopulateConfigProps,
                                        final boolean bLoadApplnPromptAssociations)
    {
        // sync-to-cuic upgrade task
        if (bSyncToCUIC)
        {
            Log.debug("perform sync-to-cuic Called ");
            // Returns at once because the sync runs on a new plain Thread, so the later tasks do
            // not wait for it and its outcome is not reported back here.
            performCuicSync();
        }

        // Migrate chat parameters from Social Miner to ChannelParamsConfig
        if (bMigrateChatParamsFromSM)
        {
            Log.debug("migrateChatParametersFromSMConfig Called ");
            migrateChatParametersFromSMConfig();
        }

        // Populate Config Properties
        if (bPopulateConfigProps)
        {
            Log.debug("Populate Config Properties Called ");
            populateConfigProperties();
        }

        // Load Application Prompt Associations
        if (bLoadApplnPromptAssociations)
        {
            Log.debug("Populate Application Prompt Associations Called ");
            // Prompt assignment runs on the caller's thread and, unlike the config steps, has no
            // exception handling in this method.
            ApplicationPromptAssignmentTask applicationPromptMappingTask = new ApplicationPromptAssignmentTask();
            applicationPromptMappingTask.assignPrompts();
        }
    }

    private void performCuicSync()
    {
        new Thread(new CuicSyncTask()).start();
    }

    private void migrateChatParametersFromSMConfig()
    {
        try
        {
            final ChatSocialMinerConfig smConfig = ChatSocialMinerConfig.getChatSocialMinerConfig();
            final ChannelParametersConfig channelParamsConfig = ChannelParametersConfig.getChannelParametersConfig();

            // A timeout above -1 means the values still live in the Social Miner config. After
            // they are copied, both are set to -1, so a second run of this task skips the copy.
            // For example, an inactivity timeout of 30 and a no-answer timeout of 60 become the
            // channel inactivity and join timeouts, and then both Social Miner fields read -1.
            if (smConfig.getInactivityTimeout() > -1)
            {
                channelParamsConfig.setChatInactivityTimeOut(smConfig.getInactivityTimeout());
                channelParamsConfig.setChatJoinTimeOut(smConfig.getChatNoAnswerTimeout());

                smConfig.setChatNoAnswerTimeout(-1);
                smConfig.setInactivityTimeout(-1);

                // The channel parameters are saved before the Social Miner reset. If this first
                // replace throws, the stored Social Miner values are left intact and a later run
                // copies them again.
                channelParamsConfig.replace();
                smConfig.replace();
            }
        }
        catch (ConfigException e)
        {
            Log.debug("PostUpgradeTasksHandler.migrateChatParametersFromSMConfig() - Exception: ", e);
        }
        catch (ClassNotFoundException e)
        {
            Log.debug("PostUpgradeTasksHandler.migrateChatParametersFromSMConfig() - Exception: ", e);
        }
        catch (IOException e)
        {
            Log.debug("PostUpgradeTasksHandler.migrateChatParametersFromSMConfig() - Exception: ", e);
        }
    }

    private void populateConfigProperties()
    {
        // Re-save the channel parameters config so that its properties get stored.
        try
        {
            final ChannelParametersConfig channelParamsConfig = ChannelParametersConfig.getChannelParametersConfig();
            channelParamsConfig.replace();
            Log.debug("PostUpgradeTasksHandler.populateConfigProperties() - ChannelParametersConfig after upgrade: " + channelParamsConfig);
        }
        catch (final Exception e)
        {
            Log.debug("PostUpgradeTasksHandler.populateConfigProperties(): Exception while populating Config Properties: ", e);
        }
    }
}

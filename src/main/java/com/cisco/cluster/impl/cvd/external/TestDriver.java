/*
 * Exercises MasterPublisher against TestClient instances on port 23000. The constructor starts a
 * daemon CommunicatorThread that opens and accepts on the port, then starts nbrOfClient
 * ClientThreads that each run a TestClient on its own daemon thread. Both sides wait 3000 ms per
 * client before closing or stopping. Only the client threads are non-daemon, so they alone keep
 * the JVM alive after main returns.
 */
package com.cisco.cluster.impl.cvd.external;

public class TestDriver
{
  /**
   * Scales every wait: with 1 client, each side waits 3000 ms before shutting down.
   */
  static int nbrOfClient = 1;
  
  public TestDriver()
  {
    int port = 23000;
    Thread comm = new CommunicatorThread(port);
    comm.setDaemon(true);
    comm.start();
    for (int i = 0; i < nbrOfClient; i++)
    {
      Thread c = new ClientThread(port);
      c.start();
    }
  }
  
  public static void main(String[] args)
  {
    new TestDriver();
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings
  public void testStartNStop(int port)
  {
    try
    {
      MasterPublisher c = new MasterPublisher(null, port);
      // Runs once; an exception from open, accept or close leaves the loop for the outer catch,
      // and close is then skipped.
      for (int i = 0; i < 1; i++)
      {
        c.open(port);
        System.out.println("port is " + c.getPort());
        c.pause();
        c.accept();
        c.pause();
        try
        {
          // An interrupt is only printed, so close still runs.
          Thread.sleep(3000 * nbrOfClient);
        }
        catch (InterruptedException ie)
        {
          System.out.println("Interrupted");
        }
        c.close();
        
      }
    }
    catch (Exception e)
    {
      System.out.println("CVDCommnicator reports a problem " + e);
    }
  }
  
  
  class ClientThread extends Thread
  {
    int port = 0;    
    public ClientThread(int portNbr)
    {
      port = portNbr;
    }
    public void run()
    {
      TestClient client = new TestClient(port);
      startClient(client);
      try
      {
        // Any exception, interruption included, is swallowed, so stopClient always runs after the
        // wait.
        sleep(3000L * nbrOfClient);
      }
      catch (Exception e) {}
      stopClient(client);
    }
    private void startClient(TestClient clientR)
    {
      // The TestClient runs on its own daemon thread while this thread sleeps, so stopping it
      // falls to this thread.
      Thread client = new Thread(clientR);
      client.setDaemon(true);
      client.start();
    }
    private void stopClient(TestClient client)
    {
      System.out.println("TestDriver.stopClient() called. ");
      client.stopClient();
    }  
  }
  
  class CommunicatorThread extends Thread
  {
    int port=0;
    public CommunicatorThread(int portNbr)
    {
      port=portNbr;
    }
    public void run()
    {
      try
      {
          MasterPublisher comm = new MasterPublisher(null, port);
          // startCommunicator catches its own exceptions, so a failed open or accept still leads
          // to the wait and to stopCommunicator.
          startCommunicator(comm, port);
          try
          {
            sleep(3000L * nbrOfClient);
          }
          catch(Exception e) {System.out.println("CommunicatorThread reports interruption: " + e);}
          System.out.println("CommunicatorThread will stop communicator.");
          stopCommunicator(comm);
      }
      catch(Exception e)
      {
        System.out.println("CommunicatorThread reports problem: " + e);
      }
    }    
    public void startCommunicator(MasterPublisher c, int port)
    {
      try
      {
        c.open(port);
        System.out.println("CommnicatorThread opened port");
        c.accept();
        System.out.println("CommnicatorThread accepted");
        System.out.println("port is " + c.getPort());
      }
      catch (Exception e)
      {
        System.out.println("CommnicatorThread reports a problem " + e);
      }
    }
    public void stopCommunicator(MasterPublisher c)
    {
      System.out.println("TestDriver.stopCommunicator() called.");
      System.out.println("TestDriver.stopCommunicator(). Port is " + c.getPort());
      try
      {
        c.close();
        System.out.println("TestDriver.stopCommunicator() exits.");
      }
      catch (Exception e)
      {     
        System.out.println("CVDCommnicator reports a problem " + e);
      }
    }
  }
}

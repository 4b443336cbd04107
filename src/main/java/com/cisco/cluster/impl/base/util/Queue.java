package com.cisco.cluster.impl.base.util;

/**
 * A first-in first-out queue stored in a circular array that doubles in size when it is full.
 * Every method that changes it synchronizes on the queue itself. Readers in get() wait on that
 * monitor, and put() and addFirst() wake them when the queue goes from empty to one element.
 * getPos marks the next slot to read and putPos the next slot to write; size tells a full queue
 * from an empty one when the two positions are equal. The nested classes run one producer thread
 * and two consumer threads against the queue.
 */
public class Queue {
 /** 
   * number of objects 
  */
  protected int size = 0;
 
  protected int capacity;  //number of objects/links allocation now
  Object[] buff = null;

  int getPos = 0;
  int putPos = 0;

  public Queue() {
    this(10);
  }

  /**
   * The capacity must be at least 1, because with 0 expansion stays at 0 and next() divides by
   * zero.
   */
  public Queue(int capacity) {
    this.capacity = capacity;
    buff = new Object[capacity];
    for (int i = 0; i < capacity; i++) {
      buff[i] = null;
    }
  }

  public int getSize() {
    return size;
  }

  /**
   * Wraps around the end of the array, for example with capacity 4, next(3) is 0.
   */
  private int next(int i) {
    return  (i + 1) % capacity;
  }

  public synchronized void put(Object o) {
    // The array grows before the write, so putPos never lands on a slot that has not been read
    // yet.
    if (size == capacity) {
      expand();
    }

    buff[putPos] = o;
    putPos = next(putPos);
    size++;

    //if it was empty , let's notify potential readers
    if (size == 1) {
      notifyAll();
    }
  }

  /**
   * Puts the object at the front, so it is read before everything already queued.
   */
  public synchronized void addFirst(Object o) {
    if (size == capacity) {
      expand();
    }

    //step back so that the new object is the next one read
    getPos--;
    // Wraps backwards, for example with capacity 4 a getPos of 0 becomes 3.
    if (getPos < 0) {
      getPos = capacity - 1;
    }
    buff[getPos] = o;
    size++;

    //if it was empty , let's notify potential readers
    if (size == 1) {
      notifyAll();
    }
  }

  /**
   * The timeout is in milliseconds, and 0 means return at once. The method returns null when the
   * time runs out or the thread is interrupted.
   */
  public synchronized Object get(long timeout) {
    if (timeout < 0) {
      throw new IllegalArgumentException("timeout=" + timeout);
    }

    // A value of 0 marks the first pass, so no elapsed time is subtracted before the first wait.
    long currentTime = 0; //skip on first time
    while (size == 0) {
      if (timeout == 0) {
        return null;
      }

      // Subtracting the time already spent stops wakeups that find the queue empty from stretching
      // the total wait. For example, with a timeout of 600, a wakeup after 250 ms leaves 350 ms to
      // wait.
      if (currentTime != 0) {
        timeout -= (System.currentTimeMillis() - currentTime);
        if (timeout <= 0) {
          return null;
        }
      }
      currentTime = System.currentTimeMillis();

      try {
        wait(timeout);
      } catch (InterruptedException ex) {
        return null;
      }
    }

    Object o = buff[getPos];
    // Clears the slot so the queue no longer holds a reference to the object it returned.
    buff[getPos] = null;
    getPos = next(getPos);
    size--;
    return o;
  }

  public boolean isEmpty() {
    return (size == 0);
  }

  /**
   * Empties the queue by resetting the counters only.
   */
  public synchronized void clear() {
    size = 0;
    getPos = 0;
    putPos = 0;
  }

  /**
   * Called only from put() and addFirst() while the lock is held. It copies the live elements, in
   * read order, to the start of a new array of twice the size. For example, a full queue with
   * capacity 2 and getPos 1 copies slots 1 and 0 to slots 0 and 1, then sets getPos to 0, putPos
   * to 2 and capacity to 4.
   */
  private void expand() {
    int newCapacity = capacity*2;
    Object[] newBuff = new Object[newCapacity];
    int i;
    for (i = 0; i < size; i++) {
      newBuff[i] = buff[getPos];
      buff[getPos] = null;
      getPos = next(getPos);
    }

    for (i = size; i < newCapacity; i++) {
      newBuff[i] = null;
    }

    getPos = 0;
    putPos = size;
    capacity = newCapacity;
    buff = newBuff;
  }

  public static class UnitTest {

    public static final int CNT = 100;

    public static void main(String args[]) {
      // Starting at capacity 2 makes the producer's five initial puts expand the array twice, from
      // 2 to 4 to 8. The first consumer starts before the producer, so it may begin by waiting on
      // an empty queue.
      Queue queue = new Queue(2);
      Consumer c1 = new Consumer(queue, CNT/2);
      Producer p = new Producer(queue, CNT);
      Consumer c2 = new Consumer(queue, CNT/2);

      try {
        p.join();
        c1.join();
        c2.join();
      } catch (Exception ex) {
      }
    }
  }

  static class Producer extends Thread {

    private Queue queue;
    private int cnt;

    Producer(Queue queue, int cnt) {
      this.queue = queue;
      this.cnt = cnt;
      // These five puts run on the calling thread before the producer thread starts.
      for (int i = 0; i < 5; i++) {
        queue.put(Integer.valueOf(i));
      }
      start();
    }

    public void run() {
      System.out.println("Producer started");
      for (int i = 5; i < cnt; i++) {
        queue.put(Integer.valueOf(i));
        try {
          // The pause grows with i, reaching 600 ms at i = 60, so consumers then start timing out
          // and printing dots.
          sleep(10*i);
        } catch (InterruptedException ex) {
        }
      }
      System.out.println("Producer completed");
    }
  }

  static class Consumer extends Thread {

    private Queue queue;
    private int cnt;

    Consumer(Queue queue, int cnt) {
      this.queue = queue;
      this.cnt = cnt;
      start();
    }

    public void run() {
      System.out.println("Consumer started");
      int i = 0;
      while (i < cnt) {
        // A null means the wait timed out. It prints a dot and does not count, so the two
        // consumers together take exactly the producer's 100 items.
        Integer ii = (Integer)queue.get(600);
        if (ii == null) {
          System.out.print('.');
          continue;
        }
        System.out.print(" " + ii.intValue());
        i++;
      }
      System.out.println("Consumer completed");
    }
  }

}

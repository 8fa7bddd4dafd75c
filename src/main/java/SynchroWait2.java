/**
 * Runs a parent Runnable on its own thread, one priority step lower, and lets that thread pace
 * itself. The thread reference th0 acts as the running flag: run, isRunning and synchro compare
 * the current thread against it, so stop() setting it to null makes isRunning false and ends
 * synchro's wait. synchro clears bNotify and polls every millisecond until another thread sets it,
 * while sleep() waits the interval in milliseconds.
 */
public class SynchroWait2 implements Runnable {
	private volatile Thread th0;
	private volatile Runnable parent;
	private volatile int interval;
	public volatile int count;
  public volatile boolean bNotify;

	public SynchroWait2(Runnable parent, int interval) {
		this.interval = interval;
		this.parent = parent;
		this.th0 = null;
	}

	public void start() {
		this.th0 = new Thread(this);
		try {
			th0.setPriority(th0.getPriority() -1) ;
		  System.out.println("MainThread-Priority " + th0.getPriority()) ;
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
		th0.start();
	}

	public synchronized void stop() {
		this.th0 = null;
    this.notifyAll();
	}

	public void run() {
		if (Thread.currentThread() == this.th0) {
			parent.run();
		}
	}

	public boolean isRunning() {
		return Thread.currentThread() == th0;
	}

	public int getSynchroTime() {
		return interval;
	}

	public void setSynchroTime(int msec) {
		interval = msec;
	}

	public void sleep() {
		try {
			Thread.sleep(this.interval);
		} catch (InterruptedException e) {
		}
	}

	// bNotify が立つか停止されるまで待つ
	public void synchro() {
    try {
      bNotify = false;
		  while(Thread.currentThread() == this.th0 && !bNotify){
        Thread.sleep(1);
      }
    } catch (InterruptedException e) {
    }
	}

}

package net.sf.prinoDor.util;

import java.util.Observable;

/**
 * Observable that marks itself as changed before every notification.
 */
public class MyObservable extends Observable {

  public void notifyObservers(Object b) {
    // Without setChanged the base class would notify no observers.
    setChanged();
    super.notifyObservers(b);
  }

}

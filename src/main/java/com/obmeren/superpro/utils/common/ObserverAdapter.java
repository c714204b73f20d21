/*
 * Implements all three Observer callbacks as no-ops, so subclasses override only the outcomes they
 * need.
 */
package com.obmeren.superpro.utils.common;

public class ObserverAdapter<S, F, C> implements Observer<S, F, C> {
  @Override
  public void onFailure(F failureValue) {
  }

  @Override
  public void onCancel(C cancelValue) {
  }

  @Override
  public void onSuccess(S successValue) {
  }

}

/*
 * Receives an Observable's success, failure or cancel value, each with its own type.
 */
package com.obmeren.superpro.utils.common;

public interface Observer<S, F, C> {
  public void onFailure(F failureValue);

  public void onSuccess(S successValue);

  public void onCancel(C cancelValue);
}

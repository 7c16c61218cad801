/*
 * Coroutine body for a lifecycle scope's register step. create builds a fresh instance bound to
 * the given scope, and invoke builds one and runs it at once. invokeSuspend has no suspension
 * point, so it finishes in a single pass and returns Unit.
 */
package com.android.launcher3;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

/**
 * Registers the scope as a lifecycle observer, or cancels the scope's context
 * if the lifecycle is already below INITIALIZED.
 */
@DebugMetadata(
      c = "androidx.lifecycle.LifecycleCoroutineScopeImpl$register$1",
      f = "Lifecycle.kt",
      l = {},
      m = "invokeSuspend"
   )
   public final class LifecycleRegisterContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
      public CoroutineScope scope;
      public final LifecycleCoroutineScopeImpl lifecycleScope;

      // Each call returns a new instance, so a launch never reuses state from an earlier run.
      @Override
      public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
         LifecycleRegisterContinuation $continuation = new LifecycleRegisterContinuation(lifecycleScope, $completion);
         $continuation.scope = (CoroutineScope)value;
         return (Continuation)$continuation;
      }

      @Override
      public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
         // Runs the body right away on the new instance, passing Unit as the resumed result.
         return ((LifecycleRegisterContinuation)(Continuation)this.create(value, completion)).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(Object $result) {
         // Rethrows if the value it resumed with carries a failure.
         ResultKt.throwOnFailure($result);
         CoroutineScope scope = this.scope;
         // Lifecycle.State is ordered DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, so only
         // DESTROYED falls to the else branch.
         if (lifecycleScope.getLifecycle$lifecycle_common().getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0) {
            LifecycleCoroutineScopeImpl impl = this.lifecycleScope;
            impl.getLifecycle$lifecycle_common().addObserver(impl);
         } else {
            // Cancels the Job in the scope's context with no cause, ending work started in that
            // scope.
            JobKt.cancel(scope.getCoroutineContext(), null);
         }

         return Unit.INSTANCE;
      }

      public LifecycleRegisterContinuation(LifecycleCoroutineScopeImpl scopeImpl, Continuation completion) {
         // Arity 2 matches the two parameters of Function2.
         super(2, completion);
         this.lifecycleScope = scopeImpl;
      }
   }

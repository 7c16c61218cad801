package com.android.launcher3;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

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
   public final class LifecycleRegisterContinuation extends ContinuationImpl implements Function2<Supplier2, Continuation<? super Unit>, Object> {
      public Supplier2 scope;
      public final LifecycleCoroutineScopeImpl lifecycleScope;

      @Override
      public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
         // Each invocation builds a new continuation, so the captured scope is never shared
         // between runs.
         LifecycleRegisterContinuation $continuation = new LifecycleRegisterContinuation(lifecycleScope, $completion);
         $continuation.scope = (Supplier2)value;
         return (Continuation)$continuation;
      }

      @Override
      public final Object invoke(Object value, Object completion) {
         // Combines create and invokeSuspend, starting with Unit as the result.
         return ((LifecycleRegisterContinuation)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(Object $result) {
         // If the continuation resumed with a failure, this throws it before any registration.
         CoroutineUtilsKt.throwOnFailure($result);
         Supplier2 scope = this.scope;
         // At INITIALIZED or later the scope observes the lifecycle; any lower state cancels the
         // scope's context instead of registering.
         if (((LifecycleRegistry)lifecycleScope.TsRUuEgq1epVgFoFxgd).state.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
            LifecycleCoroutineScopeImpl impl = this.lifecycleScope;
            impl.TsRUuEgq1epVgFoFxgd.addObserver(impl);
         } else {
            CoroutineUtilsKt.cancel(scope.get(), null, 1, null);
         }

         return Unit.INSTANCE;
      }

      public LifecycleRegisterContinuation(LifecycleCoroutineScopeImpl scopeImpl, Continuation completion) {
         super(2, completion);
         this.lifecycleScope = scopeImpl;
      }
   }

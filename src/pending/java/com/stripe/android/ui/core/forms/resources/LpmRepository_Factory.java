/*
 * Dagger factory for LpmRepository. Each get() pulls Resources and the financial-connections check
 * from their providers and builds a new repository. create wraps the providers, and newInstance
 * builds one from values. The singleton scope is only recorded as metadata here; this factory
 * caches nothing itself.
 */
package com.stripe.android.ui.core.forms.resources;

import android.content.res.Resources;

import com.stripe.android.payments.financialconnections.IsFinancialConnectionsAvailable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LpmRepository_Factory implements Factory<LpmRepository> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<IsFinancialConnectionsAvailable> isFinancialConnectionsAvailableProvider;

  public LpmRepository_Factory(
      Provider<Resources> resourcesProvider,
      Provider<IsFinancialConnectionsAvailable> isFinancialConnectionsAvailableProvider) {
    this.resourcesProvider = resourcesProvider;
    this.isFinancialConnectionsAvailableProvider = isFinancialConnectionsAvailableProvider;
  }

  @Override
  public LpmRepository get() {
    // Every call fetches both dependencies again and constructs a new instance.
    return newInstance(resourcesProvider.get(), isFinancialConnectionsAvailableProvider.get());
  }

  public static LpmRepository_Factory create(
      Provider<Resources> resourcesProvider,
      Provider<IsFinancialConnectionsAvailable> isFinancialConnectionsAvailableProvider) {
    return new LpmRepository_Factory(resourcesProvider, isFinancialConnectionsAvailableProvider);
  }

  public static LpmRepository newInstance(Resources resources,
      IsFinancialConnectionsAvailable isFinancialConnectionsAvailable) {
    return new LpmRepository(resources, isFinancialConnectionsAvailable);
  }
}

/*
 * Creates OssViewModel instances for injection. get and provideInstance take an UploadRepository
 * from the provider on each call, so whether that repository is shared depends on its binding.
 * newOssViewModel takes a repository that is already built.
 */
package com.rennenex.diduapp.oss;

import com.rennenex.diduapp.repos.UploadRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OssViewModel_Factory implements Factory<OssViewModel> {
  private final Provider<UploadRepository> repoProvider;

  public OssViewModel_Factory(Provider<UploadRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public OssViewModel get() {
    return provideInstance(repoProvider);
  }

  public static OssViewModel provideInstance(Provider<UploadRepository> repoProvider) {
    return new OssViewModel(repoProvider.get());
  }

  public static OssViewModel_Factory create(Provider<UploadRepository> repoProvider) {
    return new OssViewModel_Factory(repoProvider);
  }

  public static OssViewModel newOssViewModel(UploadRepository repo) {
    return new OssViewModel(repo);
  }
}

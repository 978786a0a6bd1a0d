// Stand-in for the class the data-binding compiler generates into androidx.databinding for an app (runtime not
// served): the app's own mapper, so DataBindingUtil reaches com.zenrevo.spider.DataBinderMapperImpl.
package androidx.databinding;

class DataBinderMapperImpl extends com.zenrevo.spider.DataBinderMapperImpl {
}

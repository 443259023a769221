/*
 * A single LayoutInflater built on the application instance, which installs its own Factory2 to
 * create views named by fully qualified class name through cached reflective constructors, and
 * reports created views to registered BloomViewInflateListener objects. Short tag names fall
 * through the factory to the overridden onCreateView methods, which try the android.widget. and
 * android.webkit. prefixes before the base class. cloneInContext returns the same singleton, so
 * every inflater derived from it shares one factory, one listener set and the application context.
 */
package com.quavolin.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BloomLayoutInflater extends LayoutInflater {

  /**
   * A HashSet, so adding the same listener twice has no effect and call order is unspecified.
   */
  private final Set<BloomViewInflateListener> mListeners =
      new HashSet<BloomViewInflateListener>();

  private static final Class<?>[] mConstructorSignature = new Class[] {
      Context.class, AttributeSet.class
  };
  /**
   * Static cache of view constructors keyed by class name, so loadClass and getConstructor run
   * once per name.
   */
  private static final HashMap<String, Constructor<? extends View>> sConstructorMap =
      new HashMap<String, Constructor<? extends View>>();

  private boolean initiated = false;

  private static final String[] sClassPrefixList = {
      "android.widget.", "android.webkit."
  };

  /**
   * 使用单例模式
   */
  private BloomLayoutInflater() {
    // The application instance must already exist when getInstance is first called.
    super(BloomBaseApplication.getInstance());
    init();
  }

  private static BloomLayoutInflater sInstance;

  public static BloomLayoutInflater getInstance() {
    // Double-checked locking: the unlocked check skips synchronization once the instance exists.
    if (sInstance == null) {
      synchronized (BloomLayoutInflater.class) {
        if (sInstance == null) {
          sInstance = new BloomLayoutInflater();
        }

      }
    }
    return sInstance;
  }

  /**
   * 初始化
   */
  private void init() {
    // LayoutInflater accepts only one factory per instance; init runs only from the constructor.
    this.setFactory2(new LayoutInflaterFactory2());
    initiated = true;
  }


  @Override
  public LayoutInflater cloneInContext(Context newContext) {
    // newContext is ignored, so inflaters cloned by activities or other components still use this
    // instance and the application context.
    return BloomLayoutInflater.getInstance(); // 禁止开发者改变上下文
  }


  private class LayoutInflaterFactory2 implements Factory2 {
    /**
     * Stays null unless setFilter is called; a null filter allows every class.
     */
    private Filter mFilter = null;
    private HashMap<String, Boolean> mFilterMap;

    // 构造函数参数: [0] Context, [1] AttributeSet
    final Object[] mConstructorArgs = new Object[2];

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
      // Delegates with a null parent, since the parent is not used when creating the view.
      return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name,
        Context context, AttributeSet attrs) {
      Class<? extends View> clazz = null;
      View view;
      if (name.equals("view")) {//如果是view标签，则从属性取出class的值
        // A <view class="..."> tag is created from its class attribute.
        name = attrs.getAttributeValue(null, "class");
      }
      // 只处理全限定类名, 其余交给LayoutInflater
      if (-1 == name.indexOf('.')) {
        // Returning null makes LayoutInflater fall back to its own onCreateView, below, for names
        // such as "TextView".
        return null;
      }
      Constructor<? extends View> constructor = sConstructorMap.get(name);
      // The previous context is saved and restored in finally, so a nested inflation during a view
      // constructor leaves the shared args array as the outer call expects.
      Context lastContext = (Context) mConstructorArgs[0];
      mConstructorArgs[0] = context;
      try {
        if (constructor == null) {
          // asSubclass throws ClassCastException for a class that is not a View, reported as
          // "Class is not a View".
          clazz = context.getClassLoader().loadClass(name).asSubclass(View.class);
          if ((mFilter != null) && (clazz != null) && !mFilter.onLoadClass(clazz))
            failNotAllowed(name, attrs);
          // Requires a public (Context, AttributeSet) constructor; otherwise NoSuchMethodException
          // becomes an InflateException.
          constructor = clazz.getConstructor(mConstructorSignature);
          sConstructorMap.put(name, constructor);
        } else if (mFilter != null) {
          Boolean allowedState;
          if ((allowedState = mFilterMap.get(name)) == null) {
            clazz = context.getClassLoader().loadClass(name).asSubclass(View.class);
            boolean allowed = (clazz != null && mFilter.onLoadClass(clazz)) ? true : false;
            mFilterMap.put(name, Boolean.valueOf(allowed));
            if (!allowed)
              failNotAllowed(name, attrs);
          } else if (allowedState.equals(Boolean.FALSE)) {
            failNotAllowed(name, attrs);
          }
        }
        Object[] args = mConstructorArgs;
        args[1] = attrs;
        constructor.setAccessible(true);
        view = constructor.newInstance(args);
        if (view instanceof ViewStub) {
          ViewStub viewStub = (ViewStub) view;
          // The stub inflates its layout later, so it is pointed at this inflater to keep the
          // factory and listeners.
          viewStub.setLayoutInflater(BloomLayoutInflater.getInstance());
        }
        // Listeners get each view created here before it is returned to LayoutInflater.
        BloomLayoutInflater.this.notifyViewInflated(view, attrs);
        return view;
      } catch (NoSuchMethodException e) {
        InflateException inflateException = new InflateException(attrs.getPositionDescription() + ": Error inflating class " + name);
        inflateException.initCause(e);
        throw inflateException;
      } catch (ClassCastException e) {
        InflateException inflateException = new InflateException(attrs.getPositionDescription() + ": Class is not a View " + name);
        inflateException.initCause(e);
        throw inflateException;
      } catch (ClassNotFoundException e) {
        InflateException inflateException = new InflateException(attrs.getPositionDescription() + ": Class not found " + name);;
        inflateException.initCause(e);
        throw inflateException;
      } catch (Exception e) {
        // Catches errors such as exceptions thrown by the view's constructor; on the
        // cached-constructor path clazz stays null, so the message reads "<unknown>".
        InflateException inflateException = new InflateException(attrs.getPositionDescription() + ": Error inflating class "
            + ((clazz == null) ? "<unknown>" : clazz.getName()));
        inflateException.initCause(e);
        throw inflateException;
      } finally {
        Object[] args = mConstructorArgs;
        args[0] = lastContext;
        args[1] = null;
      }
    }

    private void failNotAllowed(String name, AttributeSet attrs) {
      throw new InflateException(attrs.getPositionDescription() + ": Class not allowed to be inflated " + name);
    }

    public void setFilter(Filter filter) {
      this.mFilter = filter;
      // A fresh decision map per non-null filter drops decisions made by the previous filter.
      if (filter != null)
        this.mFilterMap = new HashMap();
    }
  }

  @Override
  protected View onCreateView(String name, AttributeSet attrs)
      throws ClassNotFoundException {
    View view;
    // For "Button", tries android.widget.Button then android.webkit.Button; createView throws
    // ClassNotFoundException for a missing class, which the loop swallows.
    for (int i = 0; i < sClassPrefixList.length; i++) {
      try {
        view = createView(name, sClassPrefixList[i], attrs);
        if (view != null) {
          return view;
        }
      } catch (ClassNotFoundException e) {
        // In this case we want to let the base class take a crack
        // at it.
      }
    }
    // Neither prefix matched, so the base class gets its own attempt.
    view = super.onCreateView(name, attrs);
    if (view != null) {
      notifyViewInflated(view, attrs);
    }
    return view;
  }

  @Override
  protected View onCreateView(View parent, String name, AttributeSet attrs)
      throws ClassNotFoundException {
    final View view = super.onCreateView(parent, name, attrs);
    if (view != null) {
      notifyViewInflated(view, attrs);
    }
    return view;
  }

  public void addViewInflateListener(BloomViewInflateListener listener) {
    // Duplicates are ignored by the set.
    mListeners.add(listener);
  }

  private void notifyViewInflated(View view, AttributeSet attrs) {
    // Iterates the HashSet directly, so a listener that registers another listener during this
    // callback causes a ConcurrentModificationException.
    for (BloomViewInflateListener listener : mListeners) {
      listener.onViewInflated(view, attrs);
    }
  }



}

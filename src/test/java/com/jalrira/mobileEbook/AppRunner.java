package com.jalrira.mobileEbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import CustomClass.Common;
import CustomClass.CommonVariable;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the program as Android would under Robolectric: each activity that one starts is
 * created on top of it, a finished one is ended and hands its result to the one below, and
 * posted work runs as time passes.
 */
class AppRunner {

	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;

		Screen(ActivityController<? extends Activity> controller, Intent intent) {
			this.controller = controller;
			this.intent = intent;
		}
	}

	/** a new run starts a new process: the program's statics take their first values again */
	AppRunner() {
		try (InputStream in = Common.class.getResourceAsStream("Common.class")) {
			final byte[] code = in.readAllBytes();
			ClassLoader loader = new ClassLoader(Common.class.getClassLoader()) {
				@Override
				protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					if (!name.equals(Common.class.getName()))
						return super.loadClass(name, resolve);
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : defineClass(name, code, 0, code.length);
				}
			};
			Class<?> fresh = Class.forName(Common.class.getName(), true, loader);
			for (Field field : Common.class.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
					field.set(null, fresh.getDeclaredField(field.getName()).get(null));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		CommonVariable.common = new Common();
		CommonVariable.db = null;
	}

	final List<Screen> stack = new ArrayList<Screen>();
	/** the class names of the screens in the order they were started */
	final List<String> reached = new ArrayList<String>();
	/** intents of activities that are not part of the program (sharing, viewers) */
	final List<Intent> outside = new ArrayList<Intent>();

	/** starts the launcher activity that the manifest names */
	Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	Activity start(Intent intent) {
		Activity below = top();
		if (below != null)
			controllerOf(below).pause();
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(new Screen(controller, intent));
		reached.add(type.getSimpleName());
		controller.setup();
		if (below != null && !below.isFinishing())
			controllerOf(below).stop();
		settle();
		return top();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T top(Class<T> type) {
		Activity activity = top();
		if (!type.isInstance(activity))
			throw new AssertionError("on " + (activity == null ? "no screen" : activity.getClass().getSimpleName()) + ", not " + type.getSimpleName());
		return (T) activity;
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (Screen screen : stack)
			if (screen.controller.get() == activity)
				return screen.controller;
		throw new AssertionError(activity + " is not running");
	}

	/** lets time pass, running posted work and what it starts or finishes */
	void run(Duration duration) {
		for (long ms = 0; ms < duration.toMillis(); ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
		settle();
	}

	/** another app covers the top screen for a while, as a call does, and then leaves it */
	void interrupt(Duration away) {
		ActivityController<? extends Activity> controller = controllerOf(top());
		controller.pause().stop();
		run(away);
		controller.restart().start().resume();
		settle();
	}

	/** the back key on the top screen */
	void back() {
		top().onBackPressed();
		settle();
	}

	/** ends finished screens and starts the ones that were asked for, until nothing changes */
	void settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen screen = stack.get(i);
				if (screen.controller.get().isFinishing()) {
					end(i);
					changed = true;
					break;
				}
			}
			if (changed)
				continue;
			ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next.intent.getComponent() == null
						|| !next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					outside.add(next.intent);
				} else {
					if (next.requestCode >= 0)
						forResult.add(next.intent);
					if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
						clearTop(next.intent.getComponent().getClassName());
					start(next.intent);
				}
				changed = true;
			}
		}
	}

	/** standard launch with CLEAR_TOP: the earlier instance and all above it end */
	private void clearTop(String className) {
		for (int i = 0; i < stack.size(); i++)
			if (stack.get(i).controller.get().getClass().getName().equals(className)) {
				for (int j = stack.size() - 1; j >= i; j--)
					stack.get(j).controller.get().finish();
				while (stack.size() > i)
					end(stack.size() - 1);
				return;
			}
	}

	private void end(int index) {
		Screen screen = stack.get(index);
		Activity activity = screen.controller.get();
		boolean wasTop = index == stack.size() - 1;
		if (wasTop)
			screen.controller.pause();
		screen.controller.stop().destroy();
		stack.remove(index);
		if (wasTop && !stack.isEmpty()) {
			Screen below = stack.get(stack.size() - 1);
			if (!below.controller.get().isFinishing()) {
				ShadowActivity shadow = shadowOf(activity);
				if (screen.intent != null && forResult.contains(screen.intent))
					shadowOf(below.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
				below.controller.restart().start().resume();
			}
		}
	}

	/** the intents that were started for a result */
	private final List<Intent> forResult = new ArrayList<Intent>();
}

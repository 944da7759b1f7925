package animation;

/**
 * The AnimationHooks is a generic interface used with {@link EntityIcon}s to
 * monitor specific attributes from entities that are not being copied, such as
 * the current server divider in a statistical collector. Its used with
 * {@link EntityIcon#addAttribute(String, AnimationHook)}.
 * 
 *
 */
public interface AnimationHook
{
	public Object getValue();
}

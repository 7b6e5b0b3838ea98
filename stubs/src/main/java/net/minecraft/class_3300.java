// Stand-in for Minecraft's ResourceManager (net.minecraft.resource.ResourceManager), written from CobbleThemes' calls.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

/** The resources of every active pack together; later packs override earlier ones. See PackResourceManager. */
public interface class_3300 {
    /** Every namespace some pack has files in. */
    Set<String> method_14487();

    /** The file [id] from every pack that has it, lowest priority first. */
    List<class_3298> method_14489(class_2960 id);

    /** The file [id] from the highest-priority pack that has it. */
    Optional<class_3298> method_14486(class_2960 id);

    /** Every file under [startingPath] (in any namespace) whose id passes [allowedPathPredicate], the top-most pack's each. */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);
}
